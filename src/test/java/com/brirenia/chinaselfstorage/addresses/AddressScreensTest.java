/*
 * Drives the address screens under Robolectric against the test server. Each test logs in its own
 * mobile number, adds addresses through direct requests, then builds the real activities and taps
 * rows, dialog buttons and spinners. It checks what the screen shows and also what the server now
 * holds, through serverList. Work that finishes later is awaited with TestServer.waitFor and a
 * condition. The region spinners need the city database on disk, which copyCityDb gets by starting
 * the location service. settle and leaveWithALookupQueued reach into the form fragment's lookup
 * executor to control timing.
 */
package com.brirenia.chinaselfstorage.addresses;

import static com.brirenia.chinaselfstorage.TestServer.text;
import static com.brirenia.chinaselfstorage.TestServer.dialogText;
import static com.brirenia.chinaselfstorage.TestServer.row;
import static com.brirenia.chinaselfstorage.TestServer.type;
import static com.brirenia.chinaselfstorage.TestServer.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ab.util.AbFileUtil;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.AddressInfoActivity;
import com.brirenia.chinaselfstorage.activity.FindStoresActivity;
import com.brirenia.chinaselfstorage.activity.MineAddressActivity;
import com.brirenia.chinaselfstorage.activity.MineNewAddressActivity;
import com.brirenia.chinaselfstorage.activity.UpdateAddressActivity;
import com.brirenia.chinaselfstorage.api.request.address.AddNewAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.FindAllAddressRequest;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.CityItem;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StorageServer;

/** Delivery addresses: list, default, delete, pick, add and edit, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {

	private StorageServer server;
	private Context context;
	/**
	 * Set by login; add and serverList read its id and mobile, so a test must call login before
	 * either of them.
	 */
	private User user;

	@Before
	public void setUp() {
		server = TestServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	// ---- 1. my addresses

	@Test
	public void listSetDefaultDeleteAndRefresh() {
		// Each test logs in a different mobile number, so the addresses seen are only the ones
		// this test adds.
		login("13720000001");
		add("王五", "广东省", "深圳市", "南山区", "科技园路1号");
		add("赵六", "上海市", "上海市", "浦东新区", "世纪大道3号");
		// setup() takes the screen through create, start and resume, which starts the address
		// load; waitForRows then polls until exactly two rows are shown.
		MineAddressActivity act = Robolectric.buildActivity(MineAddressActivity.class).setup().get();
		ListView lv = waitForRows(act, 2);
		assertEquals("我的地址", text(act, R.id.activity_title));
		assertEquals("王五", rowText(lv, 0, R.id.id_item_addres_contact));
		assertEquals("深圳市南山区科技园路1号", rowText(lv, 0, R.id.id_item_addres_details));

		// set the second one as default: it moves to the top, on the server too
		click(lv, 1);
		// Tapping a row that is not the default asks first; confirm presses the latest dialog's
		// confirm button.
		assertEquals("是否设置为默认地址?", dialogText());
		confirm();
		// The new default moves to the top of the list, and the server check shows the change was
		// sent, not only drawn.
		TestServer.waitFor(() -> "赵六".equals(rowText(lv, 0, R.id.id_item_addres_contact)));
		assertEquals("赵六", serverList().get(0).getContact());
		assertTrue(serverList().get(0).isIdDefault());

		// delete the other after confirming
		row(lv, 1).findViewById(R.id.id_item_addres_del).performClick();
		// Row 1 is now the address that was first before, because the default moved to the top.
		assertEquals("是否删除此数据?", dialogText());
		confirm();
		TestServer.waitFor(() -> "删除成功!".equals(dialogText()));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(1, serverList().size());

		// an address added elsewhere shows after a pull down
		add("孙七", "北京市", "北京市", "海淀区", "中关村1号");
		// pull drags down on the refresh layout; only the reload it starts can show the row that
		// was added by request after the screen loaded.
		pull(act.findViewById(R.id.sr_my_add));
		waitForRows(act, 2);
	}

	@Test
	public void noAddressLeadsToAddingOne() {
		login("13720000002");
		MineAddressActivity act = Robolectric.buildActivity(MineAddressActivity.class).setup().get();
		// With no addresses the screen opens a dialog rather than showing an empty list.
		TestServer.waitFor(() -> "暂无地址信息,请添加地址信息.".equals(dialogText()));
		confirm();
		// Robolectric records the intent instead of opening the screen, so the target class name
		// is compared.
		assertEquals(MineNewAddressActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledDefaultAndDeleteChangeNothing() {
		login("13720000003");
		add("王五", "广东省", "深圳市", "南山区", "科技园路1号");
		add("赵六", "上海市", "上海市", "浦东新区", "世纪大道3号");
		MineAddressActivity act = Robolectric.buildActivity(MineAddressActivity.class).setup().get();
		ListView lv = waitForRows(act, 2);
		// Both dialogs are cancelled, so the server order and the row count must stay as they were
		// added.
		click(lv, 1);
		cancel();
		row(lv, 0).findViewById(R.id.id_item_addres_del).performClick();
		cancel();
		List<Address> list = serverList();
		assertEquals(2, list.size());
		assertEquals("王五", list.get(0).getContact());
		assertEquals(2, lv.getAdapter().getCount());
	}

	// ---- 2. pick an address for an order

	@Test
	public void pickerAnswersTheChosenAddress() {
		login("13720000004");
		add("王五", "广东省", "深圳市", "南山区", "科技园路1号");
		add("赵六", "上海市", "上海市", "浦东新区", "世纪大道3号");
		// picker passes type=order, which makes a row tap finish the screen with result code 99
		// and the address in the result.
		MineAddressActivity act = picker();
		// Row 0 is the first address added, which is already the default, so it returns without a
		// dialog.
		click(waitForRows(act, 2), 0);
		assertTrue(act.isFinishing());
		assertEquals(99, shadowOf(act).getResultCode());
		assertEquals("王五", picked(act).getContact());

		// a non-default one becomes the default first
		act = picker();
		// Row 1 is not the default, so the tap asks first, and the screen finishes only after the
		// server accepts; hence the wait.
		click(waitForRows(act, 2), 1);
		confirm();
		TestServer.waitFor(act::isFinishing);
		assertEquals(99, shadowOf(act).getResultCode());
		assertEquals("赵六", picked(act).getContact());
		assertEquals("赵六", serverList().get(0).getContact());
	}

	// ---- 3. add an address

	@Test
	public void addAnAddressWithCascadingRegions() {
		login("13720000005");
		// The region spinners read the city database, which must be on disk before the form opens.
		copyCityDb();
		MineAddressActivity list = Robolectric.buildActivity(MineAddressActivity.class).setup().get();
		// A new account has no addresses, so the empty-list dialog appears; it is dismissed so
		// that the title bar's add button can be tapped.
		TestServer.waitFor(() -> dialogText() != null);
		ShadowDialog.getLatestDialog().dismiss();
		list.findViewById(R.id.action_bar_right).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		// The recorded intent starts the form, so that receiveResult below can answer that same
		// request.
		MineNewAddressActivity act = Robolectric.buildActivity(MineNewAddressActivity.class, started).setup().get();
		Spinner pro = spinner(act, R.id.id_frag_updadd_province);
		Spinner city = spinner(act, R.id.id_frag_updadd_city);
		Spinner dis = spinner(act, R.id.id_frag_updadd_dis);
		TestServer.waitFor(() -> dis.getAdapter() != null);
		// Five provinces are expected from the bundled database, with the first one selected.
		assertEquals(5, pro.getAdapter().getCount());
		assertEquals("北京市", selected(pro));

		select(pro, "广东省");
		// Guangzhou's districts land before Shenzhen is asked for, so no late list resets the district
		TestServer.waitFor(() -> "广州市".equals(selected(city)) && "荔湾区".equals(selected(dis)));
		// Each province or city pick waits for its lookup, and the district list then starts again
		// at its first entry for the new city.
		select(city, "深圳市");
		TestServer.waitFor(() -> "深圳市".equals(selected(city)) && "罗湖区".equals(selected(dis)));
		select(dis, "南山区");

		type(act, R.id.id_frag_newadd_name, "王五");
		type(act, R.id.id_frag_newadd_phone, "13720000005");
		type(act, R.id.id_frag_newadd_details, "科技园路1号");
		act.findViewById(R.id.bt_newaddress_sure).performClick();
		TestServer.waitFor(act::isFinishing);
		assertEquals(999, shadowOf(act).getResultCode());
		// The fields are joined into one string, so a single comparison checks all six.
		Address a = serverList().get(0);
		assertEquals("广东省深圳市南山区科技园路1号王五13720000005",
				a.getProvince() + a.getCity() + a.getDistrict() + a.getDetailAddress() + a.getContact() + a.getMobile());

		// the list reloads on the 999 answer
		shadowOf(list).receiveResult(started, 999, null);
		// receiveResult hands the 999 code to the list screen as if the form had returned, and its
		// reload shows the new row.
		waitForRows(list, 1);
	}

	@Test
	public void addRefusesEmptyFields() {
		login("13720000006");
		// Nothing has been typed yet; each refused tap names the first empty field, in the order
		// name, phone, details.
		MineNewAddressActivity act = Robolectric.buildActivity(MineNewAddressActivity.class).setup().get();
		assertRefused(act, "请输入联系人姓名");
		type(act, R.id.id_frag_newadd_name, "王五");
		assertRefused(act, "请输入联系方式");
		type(act, R.id.id_frag_newadd_phone, "13720000006");
		assertRefused(act, "请输入详细地址");
		// Refused taps send nothing to the server.
		assertTrue(serverList().isEmpty());
	}

	// ---- 4. edit an address

	@Test
	public void editPreselectsRegionsAndSavesTheChange() throws Exception {
		login("13720000007");
		copyCityDb();
		add("王五", "广东省", "深圳市", "南山区", "科技园路1号");
		MineAddressActivity list = Robolectric.buildActivity(MineAddressActivity.class).setup().get();
		// The row's modify button starts the edit screen, with the address in its intent.
		row(waitForRows(list, 1), 0).findViewById(R.id.id_item_addres_modify).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		UpdateAddressActivity act = Robolectric.buildActivity(UpdateAddressActivity.class, started).setup().get();
		Spinner pro = spinner(act, R.id.id_frag_updadd_province);
		Spinner city = spinner(act, R.id.id_frag_updadd_city);
		Spinner dis = spinner(act, R.id.id_frag_updadd_dis);
		// Preselecting runs the province, city and district lookups one after another; the
		// district showing means the last one has answered, and settle waits out any lookup still
		// queued.
		TestServer.waitFor(() -> "南山区".equals(selected(dis)));
		settle(act);
		assertEquals("广东省", selected(pro));
		assertEquals("深圳市", selected(city));
		assertEquals("王五", text(act, R.id.id_frag_newadd_name));

		// An unchanged form is refused before any request is sent.
		assertRefused(act, "请修改后再提交...");

		// Changing only the district counts as a change; the server still holds one address, so it
		// was edited in place, not added.
		select(dis, "福田区");
		act.findViewById(R.id.bt_newaddress_sure).performClick();
		TestServer.waitFor(act::isFinishing);
		assertEquals(999, shadowOf(act).getResultCode());
		assertEquals("福田区", serverList().get(0).getDistrict());
		assertEquals(1, serverList().size());
	}

	@Test
	public void leavingAFormWithALookupQueuedLetsItFinish() throws Exception {
		login("13720000009");
		copyCityDb();
		add("王五", "广东省", "深圳市", "南山区", "科技园路1号");
		// The edit intent carries the address as the server returned it, the way the list screen
		// passes it.
		Intent edit = new Intent(context, UpdateAddressActivity.class).putExtra("address", serverList().get(0));
		// The new form starts on its default province, so another province and that province's
		// first city are given; the edit form starts on the address's own province, so a different
		// one is chosen.
		leaveWithALookupQueued(Robolectric.buildActivity(MineNewAddressActivity.class).setup(), "广东省", "广州市");
		leaveWithALookupQueued(Robolectric.buildActivity(UpdateAddressActivity.class, edit).setup(), "北京市", "北京市");
	}

	@Test
	public void editRefusesEmptyFields() {
		login("13720000008");
		add("王五", "广东省", "深圳市", "南山区", "科技园路1号");
		Intent intent = new Intent(context, UpdateAddressActivity.class).putExtra("address", serverList().get(0));
		UpdateAddressActivity act = Robolectric.buildActivity(UpdateAddressActivity.class, intent).setup().get();
		// Fields are cleared from last to first, so each tap reports a different field, which
		// shows that the checks run name, phone, details.
		type(act, R.id.id_frag_newadd_details, "");
		assertRefused(act, "请输入详细地址");
		type(act, R.id.id_frag_newadd_phone, "");
		assertRefused(act, "请输入联系方式");
		type(act, R.id.id_frag_newadd_name, "");
		assertRefused(act, "请输入联系人姓名");
		// The stored address is unchanged after all three refusals.
		assertEquals("科技园路1号", serverList().get(0).getDetailAddress());
	}

	// ---- 5. address info

	@Test
	public void addressInfoConfirmCloses() {
		// Built without logging in, unlike the other screens.
		AddressInfoActivity act = Robolectric.buildActivity(AddressInfoActivity.class).setup().get();
		assertEquals("收货信息", text(act, R.id.activity_title));
		act.findViewById(R.id.tb_address_confirm).performClick();
		// The confirm tap shows a toast and finishes the screen.
		assertEquals("确认", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	@Test
	public void screensKeepOneFormWhenRecreated() {
		login("13720000010");
		// An empty Address is enough as the extra, since only the fragment count is checked.
		Intent edit = new Intent(context, UpdateAddressActivity.class).putExtra("address", new Address());
		// A count of 1 after recreating means the form was not added again on top of the restored
		// one.
		assertEquals(1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(AddressInfoActivity.class)));
		assertEquals(1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(MineAddressActivity.class)));
		assertEquals(1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(MineNewAddressActivity.class)));
		assertEquals(1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(UpdateAddressActivity.class, edit)));
		assertEquals(1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(FindStoresActivity.class)));
	}

	// ---- helpers

	/** Copies the region database the way the app does: LocationService's start command. */
	private void copyCityDb() {
		// The start command makes the service copy the raw city resource to a file; where it goes
		// depends on whether external storage can be used, as worked out below.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		final File db = AbFileUtil.isCanUseSD() ? new File(Environment.getExternalStorageDirectory(), Constant.CITY_DB_NAME)
				: new File(context.getFilesDir(), Constant.CITY_DB_NAME);
		// The copy counts as done once the file's length equals the raw resource's byte count.
		final long size = rawSize();
		TestServer.waitFor(() -> db.length() == size);
		// stopped, its location time-out reaches no later test's screens
		service.destroy();
	}

	private long rawSize() {
		try (InputStream in = context.getResources().openRawResource(R.raw.city)) {
			// Reads one byte at a time only to count them; the bytes themselves are not kept.
			long n = 0;
			while (in.read() >= 0) {
				n++;
			}
			return n;
		} catch (java.io.IOException e) {
			// A read failure fails the test instead of returning a wrong size.
			throw new AssertionError(e);
		}
	}

	private MineAddressActivity picker() {
		Intent intent = new Intent(context, MineAddressActivity.class).putExtra("type", "order");
		return Robolectric.buildActivity(MineAddressActivity.class, intent).setup().get();
	}

	private static Address picked(Activity act) {
		// The picker puts the chosen Address in its result intent as the serializable extra
		// "address".
		return (Address) shadowOf(act).getResultIntent().getSerializableExtra("address");
	}

	private void assertRefused(Activity act, String message) {
		act.findViewById(R.id.bt_newaddress_sure).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// A refused tap leaves the screen open.
		assertTrue(!act.isFinishing());
	}

	private static ListView waitForRows(Activity act, int n) {
		ListView lv = (ListView) act.findViewById(R.id.lv_my_add);
		// The count must match exactly, so a list still loading keeps the wait going, and a list
		// with more rows never matches.
		TestServer.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		return lv;
	}

	private static String rowText(ListView lv, int position, int id) {
		return ((TextView) row(lv, position).findViewById(id)).getText().toString();
	}

	private static void click(ListView lv, int position) {
		// The row's own view and its position are passed, the position also serving as the id.
		lv.performItemClick(row(lv, position), position, position);
	}

	private static void pull(View layout) {
		// One gesture with a shared start time: down at y=10, moves to 100 and 400, then up, which
		// is a 390-pixel downward drag over 150 ms.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static void confirm() {
		// Acts on the most recent dialog only, so it must be called while the intended dialog is
		// the latest one.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
	}

	private static void cancel() {
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
	}

	private static Spinner spinner(Activity act, int id) {
		return (Spinner) act.findViewById(id);
	}

	private static String selected(Spinner sp) {
		Object item = sp.getSelectedItem();
		// Returns null when nothing is selected, so waitFor conditions can call equals on a
		// constant without failing.
		return item == null ? null : ((CityItem) item).getName();
	}

	/** Waits until the form has no region lookup left to run or show: its own preselecting can queue more than one. */
	private static ThreadPoolExecutor settle(FragmentActivity act) throws Exception {
		// The form is the fragment in main_activity_layout; its private executor is read by
		// reflection, so renaming that field breaks this helper.
		Fragment form = act.getSupportFragmentManager().findFragmentById(R.id.main_activity_layout);
		Field field = form.getClass().getDeclaredField("mExecutorService");
		field.setAccessible(true);
		ThreadPoolExecutor lookups = (ThreadPoolExecutor) field.get(form);
		// twice, so a lookup that the worker has just taken off the queue is seen running
		for (int i = 0; i < 2; i++) {
			// Settled means nothing is queued, no worker is busy, and the main looper has no
			// result left to show.
			TestServer.waitFor(() -> lookups.getQueue().isEmpty() && lookups.getActiveCount() == 0
					&& shadowOf(Looper.getMainLooper()).isIdle());
		}
		return lookups;
	}

	/** Holds the form's lookup thread, picks a province so its city lookup waits, leaves the form, then lets the thread go. */
	private static void leaveWithALookupQueued(ActivityController<? extends FragmentActivity> c, String province, String city) throws Exception {
		// Settling first means the only work on the executor is what this helper adds.
		ThreadPoolExecutor lookups = settle(c.get());
		CountDownLatch gate = new CountDownLatch(1);
		// The blocking task holds the worker, so the city lookup started by the next selection has
		// to wait in the queue.
		lookups.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
			}
		});
		select(spinner(c.get(), R.id.id_frag_updadd_province), province);
		// One active task, the gate, and a non-empty queue show that the lookup is waiting behind
		// it.
		TestServer.waitFor(() -> lookups.getActiveCount() == 1 && !lookups.getQueue().isEmpty());
		Spinner cities = spinner(c.get(), R.id.id_frag_updadd_city);
		// The screen is destroyed while the lookup waits; once the gate opens, the lookup must
		// still run and the executor must then terminate.
		c.pause().stop().destroy();
		gate.countDown();
		// the waiting lookup still answers, and the thread ends
		TestServer.waitFor(() -> city.equals(selected(cities)) && lookups.isTerminated());
	}

	private static void select(Spinner sp, String name) {
		for (int i = 0; i < sp.getAdapter().getCount(); i++) {
			if (name.equals(((CityItem) sp.getAdapter().getItem(i)).getName())) {
				// as a tap does: Robolectric's setSelection(int) also calls the listener itself, so each lookup would run twice
				sp.setSelection(i, false);
				TestServer.waitFor(() -> true);
				return;
			}
		}
		// A name that is not in the list fails the test instead of leaving the selection as it
		// was.
		throw new AssertionError("no " + name);
	}

	private void login(String mobile) {
		// Registers and logs in through TestServer, and keeps the user for add and serverList.
		user = TestServer.logIn(mobile);
	}

	private void add(String contact, String province, String city, String district, String detail) {
		// Adds the address by request, without the screens, using the user's own mobile as the
		// contact number; 100 is the status expected for success.
		assertEquals(100, send(new AddNewAddressRequest(user.getId(), contact, user.getMobile(), detail, province, city, district)).getStatus());
	}

	/** The user's addresses as the server holds them (null when it holds none). */
	private List<Address> serverList() {
		// The cast gives the address response type, whose getDatas returns the list.
		return ((com.brirenia.chinaselfstorage.api.response.address.FindAllAddressResponse) send(
				new FindAllAddressRequest(user.getId()))).getDatas();
	}

}

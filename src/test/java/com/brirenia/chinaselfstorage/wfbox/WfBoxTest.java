/*
 * Drives the WfBox screens of the app under Robolectric against TestServer, checking what each
 * screen shows, toasts or opens next, and what the server then holds. Each test logs in a fresh
 * mobile first, usually adding a default address, and builds its starting state through server
 * requests (buy, boxes) rather than through the screens. Screens are opened with open, and the
 * screen each one starts is taken with next, which waits because a screen starts its successor
 * only after its server call returns. Payment is answered by pay, which decides through Billing
 * whether the server sees the order as paid.
 */
package com.brirenia.chinaselfstorage.wfbox;

import static com.brirenia.chinaselfstorage.TestServer.text;
import static com.brirenia.chinaselfstorage.TestServer.dialogText;
import static com.brirenia.chinaselfstorage.TestServer.send;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.ChoiceWfBoxActivity;
import com.brirenia.chinaselfstorage.activity.FillInfo_WfBoxActivity;
import com.brirenia.chinaselfstorage.activity.MineAddressActivity;
import com.brirenia.chinaselfstorage.activity.MinePackageActivity;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.activity.ReletWfBoxActivity;
import com.brirenia.chinaselfstorage.activity.WfBoxActivity;
import com.brirenia.chinaselfstorage.activity.WfBoxGetActivity;
import com.brirenia.chinaselfstorage.activity.WfBoxOrderConfirmActivity;
import com.brirenia.chinaselfstorage.api.request.address.AddNewAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.FindAllAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.FindDefaultAddressRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllShopsRequest;
import com.brirenia.chinaselfstorage.api.request.redpackage.RedPackageRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.ConfirmWfboxGetOrderRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.ConfirmWfboxOrderRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.FindAllBoxRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.FindWfBoxReletInfoRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.GetWfBoxInfoRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.WfBoxLocalPayRequest;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.bean.WfBox;
import com.brirenia.chinaselfstorage.bean.WfBoxOrder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import ab.util.model.ChoiceDate;
import standin.Billing;

/** The WfBox jobs through their screens against the server stand-in (mobiles 1375xxxxxxx). */
@RunWith(RobolectricTestRunner.class)
public class WfBoxTest {

	/**
	 * Set by login and read by buy, boxes and the tests' own requests, so login must run before
	 * any of them.
	 */
	private User user;

	@Before
	public void setUp() {
		// Runs before each test, so no test relies on state left by another.
		TestServer.start();
		// The same city that buy passes to FindAllShopsRequest, so the shops the screens list
		// match the shop buy picks.
		BaseApplication.setChoicedCity("深圳");
	}

	@Test
	public void myBoxesRenameAndManagerPopup() {
		login("13750000001", true);
		buy(LocalDate.now(), 1);
		WfBoxActivity a = open(WfBoxActivity.class, null);
		final GridView grid = (GridView) a.findViewById(R.id.gv_wf_box);
		// One bought box gives a count of 2; clicking position 1 below opens the choice screen, so
		// the grid holds one entry beyond the boxes.
		TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_wfbox_updname).performClick();
		// The rename dialog is the latest dialog; its confirm is clicked once empty to get the
		// missing-name toast, then again after a name is typed.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.bt_confirm).performClick();
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.id_dialog_edit_name)).setText("冬衣");
		dialog.findViewById(R.id.bt_confirm).performClick();
		TestServer.waitFor(() -> "冬衣".equals(text(grid.getAdapter().getView(0, null, grid), R.id.id_item_wfbox_name)));
		assertEquals("冬衣", boxes().get(0).getName());

		// The take-out item with no box selected only toasts; selecting position 0 first lets the
		// renew item start the next screen.
		popup(a, R.id.bt_wfbox_get);
		assertEquals("请选择需要提取的万福盒子", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 0, 0);
		popup(a, R.id.bt_wfbox_relet);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReletWfBoxActivity.class.getName(), next.getComponent().getClassName());
		// The renew screen gets the selected box under the "order" extra, matched here by its
		// order detail id.
		assertEquals(boxes().get(0).getWanfuBoxOrderDetailId(), ((WfBox) next.getSerializableExtra("order")).getWanfuBoxOrderDetailId());
		grid.performItemClick(null, 1, 1);
		assertEquals(ChoiceWfBoxActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderBoxesRefusedUnpaidThenPaid() {
		login("13750000002", true);
		ChoiceWfBoxActivity choice = open(ChoiceWfBoxActivity.class, null);
		TestServer.waitFor(() -> "万福盒子".equals(text(choice, R.id.id_frag_choice_wfbox_name)));
		((TextView) choice.findViewById(R.id.id_frag_choice_wfbox_count)).setText("2");
		choice.findViewById(R.id.bt_choice_wfbox_confirm).performClick();
		FillInfo_WfBoxActivity fill = open(FillInfo_WfBoxActivity.class, next(choice));
		final Spinner shops = (Spinner) fill.findViewById(R.id.id_frag_wfbox_fill_sp);
		TestServer.waitFor(() -> "王五".equals(text(fill, R.id.id_frag_fill_wfbox_linkman)) && shops.getAdapter() != null);
		// 2 boxes typed on the choice screen give this total once the default address has loaded.
		assertEquals("30.00", text(fill, R.id.id_frag_wfbox_fill_totalAmount));
		set(fill, R.id.id_frag_wfbox_fill_idcard, "440301199001011234");
		pickDate(fill, R.id.rl_wfbox_sendtime);
		set(fill, R.id.id_frag_wfbox_fill_month, "3");
		// the second shop: its id differs from the box id, which the order must carry (S16)
		shops.setSelection(1);
		fill.findViewById(R.id.id_frag_wfbox_fill_input_redcode).performClick();
		Intent packets = next(fill);
		assertEquals(MinePackageActivity.class.getName(), packets.getComponent().getClassName());
		// The user's first red packet from the server, handed back as the packet screen's result
		// with request code 400 under the "redpacket" extra.
		RedPackage packet = send(new RedPackageRequest(user.getId() + "")).getDatas().get(0);
		shadowOf(fill).receiveResult(packets, 400, new Intent().putExtra("redpacket", packet));
		assertEquals(packet.getPacketCode(), text(fill, R.id.id_frag_wfbox_fill_input_redcode));
		fill.findViewById(R.id.bt_order_confirm).performClick();

		WfBoxOrderConfirmActivity confirm = open(WfBoxOrderConfirmActivity.class, next(fill));
		assertEquals("福田店", text(confirm, R.id.id_frag_wfbox_confirm_shopname));
		// The regex strips a trailing dot and zeros, so a shown "5.00" compares equal to a money
		// value of "5".
		assertEquals(packet.getMoney(), text(confirm, R.id.id_frag_wfbox_confirm_ticket).replaceAll("\\.0+$", ""));
		confirm.findViewById(R.id.bt_order_confirm).performClick();
		// Left unpaid, the payment result ends in the error dialog and no box is created, so the
		// same confirm screen can be confirmed and paid again.
		pay(confirm, false);
		TestServer.waitFor(() -> "支付异常,请联系客服...".equals(dialogText()));
		assertEquals(0, boxes().size());

		confirm.findViewById(R.id.bt_order_confirm).performClick();
		pay(confirm, true);
		// Paying the second time finishes the confirm screen; the order of 2 boxes then shows as 2
		// boxes.
		TestServer.waitFor(confirm::isFinishing);
		List<WfBox> bought = boxes();
		assertEquals(2, bought.size());
		assertEquals("万福盒子", bought.get(0).getName());
	}

	@Test
	public void orderInputChecks() {
		// No address is added here, so the fill screen asks for one before anything else.
		login("13750000003", false);
		ChoiceWfBoxActivity choice = open(ChoiceWfBoxActivity.class, null);
		TestServer.waitFor(() -> "万福盒子".equals(text(choice, R.id.id_frag_choice_wfbox_name)));
		choice.findViewById(R.id.bt_choice_wfbox_confirm).performClick();
		assertEquals("请输入物品数量", ShadowToast.getTextOfLatestToast());
		set(choice, R.id.id_frag_choice_wfbox_count, "0");
		choice.findViewById(R.id.bt_choice_wfbox_confirm).performClick();
		assertEquals("请输入物品数量", ShadowToast.getTextOfLatestToast());
		set(choice, R.id.id_frag_choice_wfbox_count, "1");
		choice.findViewById(R.id.bt_choice_wfbox_confirm).performClick();

		FillInfo_WfBoxActivity fill = open(FillInfo_WfBoxActivity.class, next(choice));
		TestServer.waitFor(() -> ((Spinner) fill.findViewById(R.id.id_frag_wfbox_fill_sp)).getAdapter() != null);
		// Each confirmSays clicks confirm and checks the toast, so the order of these steps
		// follows the order in which the screen checks its fields.
		confirmSays(fill, "请选择收货地址");
		// an address picked from the address list
		fill.findViewById(R.id.rl_address_info).performClick();
		Intent pick = next(fill);
		assertEquals(MineAddressActivity.class.getName(), pick.getComponent().getClassName());
		send(new AddNewAddressRequest(user.getId(), "赵六", "13750000003", "深南大道2号", "广东省", "深圳市", "福田区"));
		// The address screen's result uses request code 99 and the "address" extra, carrying the
		// address just added.
		shadowOf(fill).receiveResult(pick, 99, new Intent().putExtra("address",
				send(new FindAllAddressRequest(user.getId())).getDatas().get(0)));
		assertEquals("赵六", text(fill, R.id.id_frag_fill_wfbox_linkman));
		confirmSays(fill, "请填写证件号码");
		set(fill, R.id.id_frag_wfbox_fill_idcard, "G1234567");
		fill.findViewById(R.id.id_frag_wfbox_fill_takeother).performClick();
		// Choosing another pickup time shows its row, and confirm then asks for that time until a
		// date is picked.
		assertEquals(View.VISIBLE, fill.findViewById(R.id.id_frag_wfbox_fill_othertime).getVisibility());
		confirmSays(fill, "请选择另约时间");
		pickDate(fill, R.id.id_frag_wfbox_fill_othertime);
		set(fill, R.id.id_frag_wfbox_fill_count, "0");
		confirmSays(fill, "请填写物品数量");
		set(fill, R.id.id_frag_wfbox_fill_count, "1");
		confirmSays(fill, "请填写存放时间");
		// a used red packet is not applied
		RedPackage used = new RedPackage();
		used.setPacketCode("RP0");
		used.setState("2");
		fill.findViewById(R.id.id_frag_wfbox_fill_input_redcode).performClick();
		shadowOf(fill).receiveResult(next(fill), 400, new Intent().putExtra("redpacket", used));
		// A packet in state "2" is not applied: the hint row shows instead.
		assertEquals(View.VISIBLE, fill.findViewById(R.id.id_frag_wfbox_fill_sale_hint).getVisibility());
	}

	@Test
	public void takeBoxBackRefundedOrPaid() {
		login("13750000004", true);
		buy(LocalDate.now(), 1);
		WfBoxGetActivity get = open(WfBoxGetActivity.class, new Intent().putExtra("order", boxes().get(0)));
		// The order number fills in once the server answers, so the screen is read only after
		// that.
		TestServer.waitFor(() -> !text(get, R.id.id_frag_wfbox_get_orderno).isEmpty());
		assertEquals("总共退还", text(get, R.id.tv_total_cost_hint));
		get.findViewById(R.id.id_frag_wfbox_get_godoor).performClick();
		get.findViewById(R.id.bt_order_confirm).performClick();
		// Home delivery needs a delivery time; pickDate supplies one.
		assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
		pickDate(get, R.id.id_frag_wfbox_get_request_time);
		get.findViewById(R.id.bt_order_confirm).performClick();
		TestServer.waitFor(get::isFinishing);
		// Rent still paid up means a refund: the screen finishes with the refund toast and the box
		// is gone.
		assertEquals("退款已退到您的账户中，请注意查收...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, boxes().size());

		// rent ran out two months ago: the overdue rent is paid
		buy(LocalDate.now().minusMonths(3), 1);
		// A box bought 3 months back for 1 month owes rent, so the same screen now shows the pay
		// hint and goes through payment.
		WfBoxGetActivity owed = open(WfBoxGetActivity.class, new Intent().putExtra("order", boxes().get(0)));
		TestServer.waitFor(() -> !text(owed, R.id.id_frag_wfbox_get_orderno).isEmpty());
		assertEquals("总共支付", text(owed, R.id.tv_total_cost_hint));
		owed.findViewById(R.id.id_frag_wfbox_get_byself).performClick();
		owed.findViewById(R.id.bt_order_confirm).performClick();
		pay(owed, true);
		TestServer.waitFor(owed::isFinishing);
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, boxes().size());
	}

	@Test
	public void extendBox() {
		login("13750000005", true);
		buy(LocalDate.now(), 1);
		final WfBox box = boxes().get(0);
		ReletWfBoxActivity relet = open(ReletWfBoxActivity.class, new Intent().putExtra("order", box));
		// The box was bought for 1 month, which the renew screen shows once loaded.
		TestServer.waitFor(() -> "1".equals(text(relet, R.id.id_frag_wfbox_relet_month)));
		relet.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请填写延期时间", ShadowToast.getTextOfLatestToast());
		set(relet, R.id.id_frag_wfbox_relet_reletMonth, "2");
		// Typing 2 months updates the total to 30 without a click.
		assertEquals(30.0, Double.parseDouble(text(relet, R.id.id_frag_wfbox_relet_total)), 0.001);
		relet.findViewById(R.id.bt_order_confirm).performClick();
		pay(relet, true);
		TestServer.waitFor(relet::isFinishing);
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		// 1 month bought plus 2 renewed gives 3 on the server.
		assertEquals(3, send(new FindWfBoxReletInfoRequest(box)).getWfBox().getMonth());
	}

	@Test
	public void choiceScreenRecreatedOnceAndAnOverlongCountRefused() {
		login("13750000006", false);
		// After recreate the screen must hold one fragment, not a second one added on top of the
		// restored one.
		ActivityController<ChoiceWfBoxActivity> c = Robolectric.buildActivity(ChoiceWfBoxActivity.class).setup().recreate();
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
		TestServer.waitFor(() -> "万福盒子".equals(text(c.get(), R.id.id_frag_choice_wfbox_name)));
		set(c.get(), R.id.id_frag_choice_wfbox_count, "99999999999");
		c.get().findViewById(R.id.bt_choice_wfbox_confirm).performClick();
		assertEquals("请输入物品数量", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedPullUpGivenUpIsAskedForAgain() {
		login("13750000007", true);
		// Four paid boxes, so the grid shows 4 entries before any pull-up.
		for (int i = 0; i < 4; i++) {
			buy(LocalDate.now(), 1);
		}
		WfBoxActivity a = open(WfBoxActivity.class, null);
		final GridView grid = (GridView) a.findViewById(R.id.gv_wf_box);
		TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network the pull-up load fails and asks whether to retry; cancelling is
		// the path under test.
		shadowOf(cm).setActiveNetworkInfo(null);
		TestServer.pullUp(a, R.id.gv_wf_box, R.id.sr_wf_box);
		TestServer.waitFor(() -> "数据加载失败,是否重试?".equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
		shadowOf(cm).setActiveNetworkInfo(on);
		// With the network restored, a second pull-up loads again; the count rises to 5 only if
		// the cancelled load is asked for again.
		TestServer.pullUp(a, R.id.gv_wf_box, R.id.sr_wf_box);
		TestServer.waitFor(() -> grid.getAdapter().getCount() == 5);
	}

	@Test
	public void takingBackBySelfLeavesTheLogisticsFeeOutOfTheTotal() throws Exception {
		login("13750000008", true);
		buy(LocalDate.now().minusMonths(3), 1);
		WfBoxGetActivity get = open(WfBoxGetActivity.class, new Intent().putExtra("order", boxes().get(0)));
		TestServer.waitFor(() -> !text(get, R.id.id_frag_wfbox_get_orderno).isEmpty());
		// The overdue total includes the logistics fee while home delivery is chosen; self pickup
		// subtracts it and home delivery puts it back.
		double total = Double.parseDouble(text(get, R.id.id_frag_wfbox_get_total));
		double fee = Double.parseDouble(text(get, R.id.id_frag_wfbox_get_logisticsFee));
		get.findViewById(R.id.id_frag_wfbox_get_byself).performClick();
		assertEquals(total - fee, Double.parseDouble(text(get, R.id.id_frag_wfbox_get_total)), 0.001);
		get.findViewById(R.id.id_frag_wfbox_get_godoor).performClick();
		assertEquals(total, Double.parseDouble(text(get, R.id.id_frag_wfbox_get_total)), 0.001);
		// the order sent for self pickup leaves the fee out of its total too: owed 30, deposit 25
		WfBox box = new WfBox();
		box.setTakeType(1);
		box.setLogisticsFee(15);
		box.setDeposit(25);
		box.setBackStatusMoney(-30);
		// The anonymous subclass exposes the request's JSON body through toString.
		String body = new ConfirmWfboxGetOrderRequest(box) {
			@Override
			public String toString() {
				return getJsonParams();
			}
		}.toString();
		// Self pickup (take type 1) leaves the 15 fee out: -30 owed plus 25 deposit gives -5.
		assertEquals(-5, new JSONObject(body).getDouble("backAllMoney"), 0.001);
	}

	// ---- helpers

	private void login(String mobile, boolean withAddress) {
		// The address added here becomes the default that buy and the fill screen read.
		user = TestServer.logIn(mobile);
		if (withAddress) {
			send(new AddNewAddressRequest(user.getId(), "王五", mobile, "科技园路1号", "广东省", "深圳市", "南山区"));
		}
	}

	/** A paid order of one box, its rent starting on the given day. */
	private void buy(LocalDate start, int months) {
		WfBoxOrder order = new WfBoxOrder();
		// The box info comes from the server; count 1 makes it a one-box order.
		WfBox box = send(new GetWfBoxInfoRequest()).getWfBox();
		box.setCount(1);
		order.setWfBox(box);
		order.setAddress(send(new FindDefaultAddressRequest(user.getId())).getData());
		order.setChoiceShop(send(new FindAllShopsRequest("深圳")).getDatas().get(0));
		// The pick time's date becomes the rent start, so a date in the past makes the rent
		// overdue.
		order.setPickTime(new ChoiceDate(start.getYear() + "", start.getMonthValue() + "", start.getDayOfMonth() + "", "10", "00"));
		order.setSaveTime(months);
		order.setIdCard("440301199001011234");
		PayOrder pay = send(new ConfirmWfboxOrderRequest(order, user.getId())).getOrder();
		// Marked paid before the local pay request, which then must answer status 100.
		Billing.markPaid(pay.getOrderNo());
		assertEquals(100, send(new WfBoxLocalPayRequest(pay)).getStatus());
	}

	private List<WfBox> boxes() {
		List<WfBox> list = send(new FindAllBoxRequest(user.getId(), 10, 1)).getDatas();
		// A null list becomes empty, so size checks work when the user has no boxes.
		return list == null ? new java.util.ArrayList<WfBox>() : list;
	}

	/** Answers the payment screen the screen opened: paid only when the test marks the order so. */
	private void pay(Activity screen, boolean paid) {
		// The screen under test must have started the payment screen, whose "order" extra holds
		// the order to mark.
		Intent payment = next(screen);
		assertEquals(PaymentModeActivity.class.getName(), payment.getComponent().getClassName());
		if (paid) {
			Billing.markPaid(((PayOrder) payment.getSerializableExtra("order")).getOrderNo());
		}
		// Answered with result code 200 and the WeChat type either way; only the Billing mark
		// decides the outcome.
		shadowOf(screen).receiveResult(payment, 200, new Intent().putExtra("type", "wechat_pay"));
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// The given intent is copied, so setting the class leaves the caller's intent unchanged.
		Intent i = intent == null ? new Intent() : new Intent(intent);
		i.setClass(RuntimeEnvironment.getApplication(), c);
		// setup runs the screen through create, start and resume before it is returned.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Intent next(final Activity a) {
		// peek leaves the intent queued until it appears; get then takes it, so a later next sees
		// only newer starts.
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void popup(Activity a, int button) {
		// The action bar's right button opens a popup window; the button is found in the latest
		// popup's content.
		a.findViewById(R.id.action_bar_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	private static void pickDate(Activity a, int row) {
		// Opens the date popup for the row and confirms its preset date.
		a.findViewById(row).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_choice_date_confirm).performClick();
	}

	private static void confirmSays(Activity a, String message) {
		a.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Setting the text is enough for screens that react to text changes, as the renew total does.
	 */
	private static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

}

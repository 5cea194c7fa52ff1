/*
 * Drives the room-ordering flow under Robolectric against the test server: estimating volume on
 * RoomCountActivity, choosing city, shop and dates on ChoiceShopActivity, choosing a plan on
 * ChoicePlansActivity, then adding goods and a red packet and paying on ConfirmOrderActivity. The
 * test does not navigate from screen to screen. It reads the Intent the previous activity started
 * (next) and builds the following activity from it (open), so the "size" and "storage" extras
 * carry the state from step to step. Global state also feeds the screens: the chosen city and
 * goods list in BaseApplication, and the user from login. Tests set these before opening a screen.
 * Server loads are asynchronous, so results are polled with TestServer.waitFor before any
 * assertion.
 */
package com.brirenia.chinaselfstorage.storage;

import static com.brirenia.chinaselfstorage.TestServer.dialogText;
import static com.brirenia.chinaselfstorage.TestServer.text;
import static com.brirenia.chinaselfstorage.TestServer.send;
import static com.brirenia.chinaselfstorage.storage.StorageHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.BackRentActivity;
import com.brirenia.chinaselfstorage.activity.ChoicePlansActivity;
import com.brirenia.chinaselfstorage.activity.ChoiceShopActivity;
import com.brirenia.chinaselfstorage.activity.ConfirmOrderActivity;
import com.brirenia.chinaselfstorage.activity.MinePackageActivity;
import com.brirenia.chinaselfstorage.activity.PackageReceivedActivity;
import com.brirenia.chinaselfstorage.activity.RoomCountActivity;
import com.brirenia.chinaselfstorage.api.request.redpackage.RedPackageRequest;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;
import com.brirenia.chinaselfstorage.bean.GoodsType;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Estimate the space, then order and pay a storage room: RoomCount → ChoiceShop → ChoicePlans → ConfirmOrder. */
@RunWith(RobolectricTestRunner.class)
public class StorageOrderTest {

	/**
	 * setClass retargets the given intent at the type and keeps its extras, so an intent captured
	 * from an earlier screen can be reused directly. setup() takes the activity through create,
	 * start and resume before it is returned.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
	}

	/**
	 * Pops the next started-activity intent from the shadow, so a second call sees the start after
	 * it. The intent is returned so its extras can be read or handed to open.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The + / - buttons of the goods, in the order the expanded groups show them. */
	private static List<View> buttons(View root, int id, List<View> found) {
		// Depth-first, parent before children, so the list follows the tree top to bottom. A
		// matching ViewGroup is still searched below.
		if (root.getId() == id)
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				buttons(((ViewGroup) root).getChildAt(i), id, found);
		return found;
	}

	/** Opens the goods screen from the order and comes back with the goods chosen. */
	private static void goodsChosen(Activity confirm) {
		// Replays the goods screen returning with result code 33 and no data Intent. The order
		// screen takes the goods from BaseApplication.getChoicedGoods, so callers fill or clear
		// that list first.
		confirm.findViewById(R.id.id_frag_confirm_order_package).performClick();
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, 33, null);
	}

	/**
	 * Opens the estimate screen and waits for the goods types to arrive. It checks that there are
	 * three groups, with "其他" last. Only group 0 is expanded, so the add and decrease buttons
	 * found later all belong to that group's two children.
	 */
	private static RoomCountActivity estimate() {
		RoomCountActivity activity = open(RoomCountActivity.class, new Intent());
		ExpandableListView list = activity.findViewById(R.id.lv_room_count);
		TestServer.waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("其他", ((GoodsType) list.getExpandableListAdapter().getGroup(2)).getGoodsType());
		list.expandGroup(0);
		// Child rows exist only once the expanded list has laid them out, hence the wait for both
		// add buttons.
		TestServer.waitFor(() -> buttons(list, R.id.id_item_child_room_count_add, new ArrayList<View>()).size() == 2);
		return activity;
	}

	@Test
	public void estimateSpaceAddsRemovesResetsThenGoesOnWithTheVolume() {
		RoomCountActivity activity = estimate();
		ExpandableListView list = activity.findViewById(R.id.lv_room_count);
		// Index 0 and index 1 are the first and second child of the expanded group.
		View bed = buttons(list, R.id.id_item_child_room_count_add, new ArrayList<View>()).get(0);
		View bedLess = buttons(list, R.id.id_item_child_room_count_decrease, new ArrayList<View>()).get(0);
		View wardrobe = buttons(list, R.id.id_item_child_room_count_add, new ArrayList<View>()).get(1);

		// Worked numbers: two of the first item plus one of the second give 6.5, and removing one
		// of the first gives 4.0. The first item therefore counts 2.5 and the second 1.5
		// (2×2.5+1.5 and 2.5+1.5).
		bed.performClick();
		bed.performClick();
		wardrobe.performClick();
		assertEquals("6.5", text(activity, R.id.id_frag_room_count_total));
		bedLess.performClick();
		assertEquals("4.0", text(activity, R.id.id_frag_room_count_total));

		// After a reset the total reads "0", with no decimal. The next button then only toasts and
		// starts nothing.
		activity.findViewById(R.id.id_frag_room_count_reset).performClick();
		assertEquals("0", text(activity, R.id.id_frag_room_count_total));
		activity.findViewById(R.id.bt_room_count_next).performClick();
		assertEquals("请选择你所要存储的物品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The add buttons are looked up again and waited for after the reset rather than reusing
		// the views found before it.
		TestServer.waitFor(() -> buttons(list, R.id.id_item_child_room_count_add, new ArrayList<View>()).size() == 2);
		buttons(list, R.id.id_item_child_room_count_add, new ArrayList<View>()).get(1).performClick();
		activity.findViewById(R.id.bt_room_count_next).performClick();
		// One of the second item gives 1.5, which is passed on as the double extra "size".
		assertEquals(1.5, next(activity, ChoiceShopActivity.class).getDoubleExtra("size", 0), 0);
	}

	@Test
	public void orderARoomPickPackingGoodsAndRedPacketThenPay() {
		// The logged-in user is needed later for the red-packet request and for reading back the
		// rented rooms.
		User user = login("13740000001", "440300199001011234");
		// The globally chosen city selects the shop list and fills the city label.
		BaseApplication.setChoicedCity("深圳");
		ChoiceShopActivity shops = open(ChoiceShopActivity.class, new Intent().putExtra("size", 1.5));
		ListView shopList = shops.findViewById(R.id.lv_choice_shop);
		TestServer.waitFor(() -> shopList.getAdapter() != null);
		assertEquals(2, shopList.getAdapter().getCount());
		assertEquals("深圳", text(shops, R.id.tv_room_count_type));
		// November picked: the dates must stay in November and December (slip S2)
		pickDate(shops, R.id.rl_choice_start_date, 2030, 11, 30);
		pickDate(shops, R.id.rl_choice_end_date, 2030, 12, 30);
		// The screen shows the date in the long Chinese form, while the Storage bean keeps it as
		// yyyy-MM-dd.
		assertEquals("2030年11月30日", text(shops, R.id.tv_choice_shop_start_date));
		shops.findViewById(R.id.bt_choice_shop_confirm).performClick();
		Intent toPlans = next(shops, ChoicePlansActivity.class);
		// The Serializable "storage" extra carries the shop and the dates into the plans screen.
		Storage storage = (Storage) toPlans.getSerializableExtra("storage");
		assertEquals("南山店", storage.getChoiceShopBean().getName());
		assertEquals("2030-11-30", storage.getChoiceShopBean().getStartTime());
		assertEquals("2030-12-30", storage.getChoiceShopBean().getEndTime());

		ChoicePlansActivity plans = open(ChoicePlansActivity.class, toPlans);
		ListView planList = plans.findViewById(R.id.lv_choice_plans);
		TestServer.waitFor(() -> planList.getAdapter() != null);
		// The plans panel shows because a plan fits 1.5. Next is pressed without picking a row, so
		// the plan already selected is used.
		assertEquals(View.VISIBLE, plans.findViewById(R.id.ll_plans).getVisibility());
		plans.findViewById(R.id.bt_choice_plans_next).performClick();
		Intent toConfirm = next(plans, ConfirmOrderActivity.class);
		// unit 11: 200 a month, for 30 days
		assertEquals(200.0, ((Storage) toConfirm.getSerializableExtra("storage")).getTotalCost(), 0.001);

		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, toConfirm);
		assertEquals("13740000001", text(confirm, R.id.id_frag_confirm_order_phone));
		assertEquals("南山店", text(confirm, R.id.id_frag_confirm_order_shop_add));
		// This total is checked again after goods and the red packet change it.
		assertEquals("530.0", text(confirm, R.id.id_frag_confirm_order_total_pay));

		confirm.findViewById(R.id.id_frag_confirm_order_package).performClick();
		ShadowActivity.IntentForResult goods = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(PackageReceivedActivity.class.getName(), goods.intent.getComponent().getClassName());
		// The "order" type tells the goods screen that it is picking for an order.
		assertEquals("order", goods.intent.getStringExtra("type"));
		PackageReceivedGoods box = new PackageReceivedGoods();
		box.setGoodsName("纸箱");
		box.setCount(2);
		box.setGoodsPrice(5.0);
		BaseApplication.getChoicedGoods().add(box);
		shadowOf(confirm).receiveResult(goods.intent, 33, null);
		// Goods cost is 2 boxes × 5.0 = 10.0.
		assertEquals("10.0", text(confirm, R.id.id_frag_confirm_order_package_cost));
		// every item removed on a second visit: the goods cost and the total drop back
		BaseApplication.getChoicedGoods().clear();
		goodsChosen(confirm);
		// With no goods the cost field is empty rather than "0".
		assertEquals("", text(confirm, R.id.id_frag_confirm_order_package_cost));
		assertEquals("530.0", text(confirm, R.id.id_frag_confirm_order_total_pay));
		// The box is put back so the paid amount includes the goods.
		BaseApplication.getChoicedGoods().add(box);
		goodsChosen(confirm);

		confirm.findViewById(R.id.id_frag_confirm_order_input_redcode).performClick();
		ShadowActivity.IntentForResult packets = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(MinePackageActivity.class.getName(), packets.intent.getComponent().getClassName());
		// The user's first red packet is fetched straight from the server, so the one returned
		// matches what the server holds.
		RedPackage five = send(new RedPackageRequest(user.getId() + "")).getDatas().get(0);
		// The red-packet screen answers with result code 400 and the packet under "redpacket".
		shadowOf(confirm).receiveResult(packets.intent, 400, new Intent().putExtra("redpacket", five));
		assertEquals("5", text(confirm, R.id.id_frag_confirm_order_red_package_cost));
		// 535.0 matches 530.0 plus 10.0 of goods minus the packet of 5.
		assertEquals("535.0", text(confirm, R.id.id_frag_confirm_order_total_pay));

		confirm.findViewById(R.id.bt_order_confirm).performClick();
		ShadowActivity.IntentForResult pay = paymentScreen(confirm);
		// The PayOrder handed to the payment screen carries the same total as the screen shows.
		assertEquals(535.0, ((PayOrder) pay.intent.getSerializableExtra("order")).getFee(), 0.001);
		// the same unit again: the server refuses it
		confirm.findViewById(R.id.bt_order_confirm).performClick();
		TestServer.waitFor(() -> "提交订单失败,是否重试?".equals(dialogText()));
		ShadowDialog.getLatestDialog().dismiss();

		// After payment the server's room for this user keeps the chosen start and end dates.
		payRefusedThenAccepted(confirm, pay);
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		Storage room = rooms(user).get(0);
		assertEquals("2030-11-30", room.getRentStartDate());
		assertEquals("2030-12-30", room.getRentEndDate());
	}

	@Test
	public void orderChecksAndRefusals() {
		// Logged in without an ID number, which the last step of this test relies on.
		login("13740000002", null);
		// no city: asked to pick one
		BaseApplication.setChoicedCity(null);
		ChoiceShopActivity shops = open(ChoiceShopActivity.class, new Intent().putExtra("size", 1.0));
		assertEquals("请选择所在城市", dialogText());
		// a city without shops
		BaseApplication.setChoicedCity("北京");
		shops = open(ChoiceShopActivity.class, new Intent().putExtra("size", 1.0));
		TestServer.waitFor(() -> "暂无门店信息".equals(dialogText()));

		BaseApplication.setChoicedCity("深圳");
		shops = open(ChoiceShopActivity.class, new Intent().putExtra("size", 1.0));
		ListView shopList = shops.findViewById(R.id.lv_choice_shop);
		TestServer.waitFor(() -> shopList.getAdapter() != null);
		shops.findViewById(R.id.bt_choice_shop_confirm).performClick();
		// The checks run in order: start date, then end date, then an end that is not before the
		// start. An end of 12-01 against a start of 12-31 fails the third.
		assertEquals("请选择起租时间", ShadowToast.getTextOfLatestToast());
		pickDate(shops, R.id.rl_choice_start_date, 2030, 12, 31);
		shops.findViewById(R.id.bt_choice_shop_confirm).performClick();
		assertEquals("请选择退租时间", ShadowToast.getTextOfLatestToast());
		pickDate(shops, R.id.rl_choice_end_date, 2030, 12, 1);
		shops.findViewById(R.id.bt_choice_shop_confirm).performClick();
		assertEquals("退租时间必须大于等于起租时间", ShadowToast.getTextOfLatestToast());
		// None of the refused confirms started an activity.
		assertNull(shadowOf(shops).getNextStartedActivity());

		// nothing big enough: the no-plan panel
		pickDate(shops, R.id.rl_choice_end_date, 2031, 1, 31);
		shops.findViewById(R.id.bt_choice_shop_confirm).performClick();
		Intent toPlans = next(shops, ChoicePlansActivity.class);
		Storage storage = (Storage) toPlans.getSerializableExtra("storage");
		// The changed Storage is put back into the intent before the plans screen is opened.
		storage.setSize(100);
		ChoicePlansActivity plans = open(ChoicePlansActivity.class, toPlans.putExtra("storage", storage));
		// With nothing fitting 100, the no-plan panel shows, the list is gone, and next only
		// toasts.
		TestServer.waitFor(() -> plans.findViewById(R.id.rl_no_plans).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, plans.findViewById(R.id.ll_plans).getVisibility());
		plans.findViewById(R.id.bt_choice_plans_next).performClick();
		assertEquals("请选择方案", ShadowToast.getTextOfLatestToast());

		// a profile without ID card is refused before anything is sent
		storage.setSize(1);
		ChoicePlansActivity fits = open(ChoicePlansActivity.class, toPlans.putExtra("storage", storage));
		TestServer.waitFor(() -> ((ListView) fits.findViewById(R.id.lv_choice_plans)).getAdapter() != null);
		fits.findViewById(R.id.bt_choice_plans_next).performClick();
		// The confirm screen toasts and starts nothing for the user logged in without an ID
		// number.
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, next(fits, ConfirmOrderActivity.class));
		confirm.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	@Test
	public void aCityWithoutShopsLeavesNoShopOfTheOldCityChosen() {
		BaseApplication.setChoicedCity("深圳");
		ChoiceShopActivity shops = open(ChoiceShopActivity.class, new Intent().putExtra("size", 1.0));
		ListView shopList = shops.findViewById(R.id.lv_choice_shop);
		TestServer.waitFor(() -> shopList.getAdapter() != null);
		BaseApplication.setChoicedCity("北京");
		shops.findViewById(R.id.id_frag_choice_shop_city).performClick();
		// Replays the city picker returning with code 101 and no data. The new city comes from
		// BaseApplication, set just before.
		shadowOf(shops).receiveResult(shadowOf(shops).getNextStartedActivity(), 101, null);
		TestServer.waitFor(() -> "暂无门店信息".equals(dialogText()));
		assertNull(shopList.getAdapter());
		shops.findViewById(R.id.bt_choice_shop_confirm).performClick();
		assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recreatedScreensShowTheirFragmentOnce() {
		Storage storage = new Storage();
		storage.setChoiceShopBean(new ChoiceShopBean());
		for (Class<? extends FragmentActivity> type : Arrays.asList(ChoiceShopActivity.class, ChoicePlansActivity.class, BackRentActivity.class)) {
			assertEquals(type.getName(), 1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(type, new Intent(app(), type).putExtra("storage", storage))));
		}
	}
}

/*
 * Tests the screens for rooms already rented: the DealCaseActivity grid with its title-bar menu,
 * ReletActivity renewals, ConvertRentActivity size changes, and BackRentActivity ending a rental
 * early or overdue. Each test logs in with its own mobile and rents rooms through rent. It then
 * opens the screen with the room as the "order" extra and afterwards reads the room back from the
 * server with room or rooms to see what changed. Paid operations go through paymentScreen and
 * payRefusedThenAccepted, while refunds finish the activity with a toast.
 */
package com.brirenia.chinaselfstorage.storage;

import static com.brirenia.chinaselfstorage.TestServer.dialogText;
import static com.brirenia.chinaselfstorage.TestServer.send;
import static com.brirenia.chinaselfstorage.TestServer.text;
import static com.brirenia.chinaselfstorage.storage.StorageHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.BackRentActivity;
import com.brirenia.chinaselfstorage.activity.ConvertRentActivity;
import com.brirenia.chinaselfstorage.activity.DealCaseActivity;
import com.brirenia.chinaselfstorage.activity.ReletActivity;
import com.brirenia.chinaselfstorage.activity.RoomCountActivity;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllPlansRequest;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.fragment.DealCaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My rooms, and renewing, resizing and ending a rented room. */
@RunWith(RobolectricTestRunner.class)
public class StorageRoomsTest {

	/**
	 * The room goes under "order"; DealCaseActivity is opened with null.
	 */
	private static <T extends Activity> T open(Class<T> type, Storage room) {
		return Robolectric.buildActivity(type, new Intent(app(), type).putExtra("order", room)).setup().get();
	}

	/** Opens the title bar's pop-up and taps one of its entries. */
	private static void manage(Activity activity, int entry) {
		// The menu is a PopupWindow, found as the application shadow's latest popup, and the entry
		// is clicked by its id.
		activity.findViewById(R.id.action_bar_right).performClick();
		PopupWindow popup = shadowOf((android.app.Application) app()).getLatestPopupWindow();
		popup.getContentView().findViewById(entry).performClick();
	}

	private static int color(TextView view) {
		return view.getCurrentTextColor();
	}

	@Test
	public void myRoomsThreeToAPageAndTheManagerNeedsAChosenRoom() {
		User user = login("13740000011", "440300199001011234");
		// Four rooms, so a first page of three rooms plus the add cell gives four grid items.
		for (int i = 0; i < 4; i++)
			rent(user, 1, "2030-1-1", "2031-1-1");
		DealCaseActivity activity = open(DealCaseActivity.class, null);
		GridView grid = activity.findViewById(R.id.gv_deal_case);
		// three rooms and the "add" cell
		TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		DealCaseFragment fragment = (DealCaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
		// Loading once more brings the fourth room (five items). Loading again finds nothing
		// further and toasts "已加载全部".
		fragment.onLoad(1);
		TestServer.waitFor(() -> grid.getAdapter().getCount() == 5);
		fragment.onLoad(1);
		TestServer.waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));

		// With no room selected, each of the three menu entries only toasts.
		manage(activity, R.id.bt_count_again);
		assertEquals("请选择需要续租的仓位", ShadowToast.getTextOfLatestToast());
		manage(activity, R.id.bt_convert_room);
		assertEquals("请选择需要转仓的仓位", ShadowToast.getTextOfLatestToast());
		manage(activity, R.id.bt_back_room);
		assertEquals("请选择需要退仓的仓位", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Storage second = rooms(user).get(1);
		// Position 1 selects the second room, which matches rooms(user).get(1). Ending the rental
		// then hands that room's order id to BackRentActivity.
		grid.performItemClick(null, 1, 1);
		manage(activity, R.id.bt_back_room);
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(BackRentActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(second.getStorageOrderId(), ((Storage) back.getSerializableExtra("order")).getStorageOrderId());
		// Position 4, after the four rooms, is the add cell, which opens the estimate screen.
		grid.performItemClick(null, 4, 4);
		assertEquals(RoomCountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void renewMovesTheEndDateOncePaid() {
		User user = login("13740000012", "440300199001011234");
		Storage room = rent(user, 1, "2031-1-1", "2031-1-10");
		ReletActivity activity = open(ReletActivity.class, room);
		// A renewal starts where the current rent ends, shown zero-padded.
		assertEquals("2031-01-10", text(activity, R.id.tv_choice_shop_start_date));
		pickDate(activity, R.id.rl_choice_end_date, 2031, 3, 11);
		// 60 days at the monthly price
		assertEquals(2 * room.getPrice() + "", text(activity, R.id.tv_relet_cost));
		// Choosing monthly payment in the pay-type popup makes the total one month's price.
		activity.findViewById(R.id.id_frag_confirm_order_package_paytype_rl).performClick();
		shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_pay_month).performClick();
		assertEquals(room.getPrice() + "", text(activity, R.id.id_frag_relet_total));

		activity.findViewById(R.id.bt_order_confirm).performClick();
		payRefusedThenAccepted(activity, paymentScreen(activity));
		// Result code 200 is set once the payment goes through, and the server's end date has
		// moved.
		assertEquals(200, shadowOf(activity).getResultCode());
		assertEquals("2031-03-11", room(user, room.getStorageOrderId()).getRentEndDate());
	}

	@Test
	public void renewChecks() {
		User user = login("13740000013", "440300199001011234");
		ReletActivity activity = open(ReletActivity.class, rent(user, 1, "2031-1-1", "2031-1-10"));
		activity.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请选择退租日期", ShadowToast.getTextOfLatestToast());
		// An end before the current rent end is refused when picked and not kept, so confirm still
		// asks for a date.
		pickDate(activity, R.id.rl_choice_end_date, 2031, 1, 5);
		assertEquals("退租时间必须大于起租时间", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请选择退租日期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeToABiggerRoomPaysTheDifference() {
		User user = login("13740000014", "440300199001011234");
		Storage room = rent(user, 1, "2030-1-1", "2031-6-30");
		ConvertRentActivity activity = open(ConvertRentActivity.class, room);
		activity.findViewById(R.id.id_covert_rent_reckon).performClick();
		// An empty size field is refused with the input_pwd_hints string.
		assertEquals(app().getString(R.string.input_pwd_hints), ShadowToast.getTextOfLatestToast());
		((TextView) activity.findViewById(R.id.id_cover_rent_size)).setText("100");
		activity.findViewById(R.id.id_covert_rent_reckon).performClick();
		// A size of 100 is refused after a server round trip, hence the wait.
		TestServer.waitFor(() -> "亲，您需要的空间太大了哦".equals(ShadowToast.getTextOfLatestToast()));

		((TextView) activity.findViewById(R.id.id_cover_rent_size)).setText("2");
		activity.findViewById(R.id.id_covert_rent_reckon).performClick();
		TestServer.waitFor(() -> !text(activity, R.id.relet_cost_newdeposit).isEmpty());
		assertEquals("总共支付", text(activity, R.id.tv_total_cost_hint));
		activity.findViewById(R.id.bt_order_confirm).performClick();
		payRefusedThenAccepted(activity, paymentScreen(activity));
		assertTrue(room(user, room.getStorageOrderId()).getSize() >= 2);
	}

	@Test
	public void changeConfirmedBeforeAnEstimateGoesToPayment() {
		User user = login("13740000019", "440300199001011234");
		Storage room = rent(user, 1, "2030-1-1", "2031-6-30");
		// The new unit is set on the room before the screen opens, so confirm goes to payment
		// without pressing estimate.
		room.setNewStorageId(send(new FindAllPlansRequest(3, 2, "浦东店")).getDatas().get(0).getId());
		ConvertRentActivity activity = open(ConvertRentActivity.class, room);
		activity.findViewById(R.id.bt_order_confirm).performClick();
		paymentScreen(activity);
	}

	@Test
	public void changeToASmallerRoomRefunds() {
		User user = login("13740000015", "440300199001011234");
		// Going from 6 to 1 shows an amount to refund. Confirm finishes the activity with a refund
		// toast and opens no payment screen.
		Storage room = rent(user, 6, "2030-1-1", "2031-6-30");
		ConvertRentActivity activity = open(ConvertRentActivity.class, room);
		((TextView) activity.findViewById(R.id.id_cover_rent_size)).setText("1");
		activity.findViewById(R.id.id_covert_rent_reckon).performClick();
		TestServer.waitFor(() -> !text(activity, R.id.relet_cost_newdeposit).isEmpty());
		assertEquals("总共退还", text(activity, R.id.tv_total_cost_hint));
		activity.findViewById(R.id.bt_order_confirm).performClick();
		TestServer.waitFor(activity::isFinishing);
		assertEquals("退款已退到您的账户中，请注意查收...", ShadowToast.getTextOfLatestToast());
		assertTrue(room(user, room.getStorageOrderId()).getSize() < 6);
	}

	@Test
	public void endARentalEarlyRefundsAndTheRoomLeaves() {
		User user = login("13740000016", "440300199001011234");
		// The rent runs to the end of 2031, so ending now is early. The advance label is
		// highlighted in R.color.choice and the overdue label is not.
		Storage room = rent(user, 3, "2030-1-1", "2031-12-31");
		BackRentActivity activity = open(BackRentActivity.class, room);
		TestServer.waitFor(() -> !text(activity, R.id.id_total_money).isEmpty());
		assertEquals("总共退还", text(activity, R.id.tv_total_cost_hint));
		int highlight = activity.getResources().getColor(R.color.choice);
		assertEquals(highlight, color(activity.findViewById(R.id.tv_advance)));
		assertTrue(highlight != color(activity.findViewById(R.id.tv_time_out)));
		activity.findViewById(R.id.bt_order_confirm).performClick();
		TestServer.waitFor(activity::isFinishing);
		assertEquals("退款已退到您的账户中，请注意查收...", ShadowToast.getTextOfLatestToast());
		// Once refunded, the server no longer lists the room.
		assertNull(room(user, room.getStorageOrderId()));
	}

	@Test
	public void endAnOverdueRentalPaysWhatIsOwed() {
		User user = login("13740000017", "440300199001011234");
		// The rent ended in 2020, so the overdue label is highlighted and the cost hint shows.
		Storage room = rent(user, 3, "2020-1-1", "2020-3-1");
		BackRentActivity activity = open(BackRentActivity.class, room);
		TestServer.waitFor(() -> "总共支付".equals(text(activity, R.id.tv_total_cost_hint)));
		assertEquals(activity.getResources().getColor(R.color.choice), color(activity.findViewById(R.id.tv_time_out)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_frag_wfbox_get_costhint).getVisibility());
		activity.findViewById(R.id.bt_order_confirm).performClick();
		// slip S8: the payment screen's answer now sends the pay call
		payRefusedThenAccepted(activity, paymentScreen(activity));
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		assertNull(room(user, room.getStorageOrderId()));
	}

	@Test
	public void endARentalTheServerRefuses() {
		login("13740000018", "440300199001011234");
		// A Storage that was never rented: loading it shows the error toast, and confirm offers a
		// retry dialog.
		Storage unknown = new Storage();
		unknown.setStorageOrderId(99999999);
		BackRentActivity activity = open(BackRentActivity.class, unknown);
		// slip S6: a refused request shows the error
		TestServer.waitFor(() -> "哎呀!崩溃了,请重试...".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.bt_order_confirm).performClick();
		TestServer.waitFor(() -> "订单提交失败,是否重试？".equals(dialogText()));
	}
}

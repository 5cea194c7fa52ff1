/*
 * Runs the JaCase screens against the TestServer: the grid of owned cases with its manager pop-up,
 * the choose–fill–confirm chain that orders new cases, and the take-back and extend screens opened
 * from that pop-up. Owned cases are set up by sending request classes to the server rather than
 * through the UI. Every payment follows one pattern: the screen starts PaymentModeActivity with a
 * PayOrder, the test answers with result 200 and type wechat_pay, and the server accepts only
 * order numbers that Billing.markPaid has marked. Each test logs in its own mobile number.
 */
package com.brirenia.chinaselfstorage.jacase;

import static com.brirenia.chinaselfstorage.TestServer.text;
import static com.brirenia.chinaselfstorage.TestServer.dialogText;
import static com.brirenia.chinaselfstorage.TestServer.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.ChoiceJaCaseActivity;
import com.brirenia.chinaselfstorage.activity.FillInfo_JaCaseActivity;
import com.brirenia.chinaselfstorage.activity.JaCaseActivity;
import com.brirenia.chinaselfstorage.activity.JaCaseGetActivity;
import com.brirenia.chinaselfstorage.activity.JaCaseOrderConfirmActivity;
import com.brirenia.chinaselfstorage.activity.JaCaseReleteActivity;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.request.address.AddNewAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.FindAllAddressRequest;
import com.brirenia.chinaselfstorage.api.request.jacase.ConfirmJacaseOrderRequest;
import com.brirenia.chinaselfstorage.api.request.jacase.FindAllJaCaseRequest;
import com.brirenia.chinaselfstorage.api.request.jacase.JaCaseOrderPayRequest;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.JABoxCountBean;
import com.brirenia.chinaselfstorage.bean.JABoxOrder;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ab.util.model.ChoiceDate;
import standin.Billing;
import standin.StorageServer;

/** JaCase (金安箱) screens: my cases, ordering, taking a case back, extending a case. */
@RunWith(RobolectricTestRunner.class)
public class JaCaseTest {

	/**
	 * Started in setUp; asked later whether an order number ended up paid.
	 */
	private StorageServer server;
	private Context context;
	/**
	 * The logged-in user, set by login. address, order, ownCase and myCases all read it, so login
	 * must run before them.
	 */
	private User user;

	@Before
	public void setUp() {
		server = TestServer.start();
		context = RuntimeEnvironment.getApplication();
		// Emptied so cases chosen in one test don't carry into the next;
		// fillInfoChecksEachFieldInTurn relies on the list holding only its own bean.
		BaseApplication.getChoicedJacases().clear();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void myCasesListRenameAndTheManagerNeedsAChoice() {
		login("13760000001");
		// One owned case; the grid shows it plus the tail cell, which is why the wait is for a
		// count of 2.
		ownCase(today());
		JaCaseActivity activity = Robolectric.buildActivity(JaCaseActivity.class).setup().get();
		AdapterView<?> grid = activity.findViewById(R.id.gv_ja_case);
		TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// getView builds a fresh row view from the adapter, so each read reflects the current
		// data.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("小号金安箱", text(cell, R.id.id_item_jacase_name));

		// the manager pop-up refuses without a chosen case
		popup(activity, R.id.bt_wfbox_relet);
		assertEquals("请选择需要延期的金安箱", ShadowToast.getTextOfLatestToast());

		// rename through the row's pencil
		cell.findViewById(R.id.id_item_jacase_updname).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with an empty name only toasts. A typed name is sent to the server and then
		// shows both in the grid and in myCases.
		dialog.findViewById(R.id.bt_confirm).performClick();
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.id_dialog_edit_name)).setText("冬衣");
		dialog.findViewById(R.id.bt_confirm).performClick();
		TestServer.waitFor(() -> "冬衣".equals(text(grid.getAdapter().getView(0, null, grid), R.id.id_item_jacase_name)));
		assertEquals("冬衣", myCases().get(0).getJinanBoxName());

		// the tail cell orders more cases
		grid.performItemClick(null, 1, 0);
		assertEquals(ChoiceJaCaseActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void orderCasesIsPaidOnlyAfterBillingMarksIt() {
		login("13760000002");
		address();
		ChoiceJaCaseActivity choice = Robolectric.buildActivity(ChoiceJaCaseActivity.class).setup().get();
		AdapterView<?> grid = choice.findViewById(R.id.gv_choice_jacase);
		// The choice grid lists three kinds of case.
		TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		choice.findViewById(R.id.bt_choice_jacase).performClick();
		assertEquals("请选择需要存储的物品", ShadowToast.getTextOfLatestToast());
		View row = grid.getAdapter().getView(0, null, grid);
		// Two adds on the first kind give that bean a count of 2 in the shared chosen-cases list,
		// which the fill screen reads.
		row.findViewById(R.id.id_item_choice_jacase_add).performClick();
		row.findViewById(R.id.id_item_choice_jacase_add).performClick();
		choice.findViewById(R.id.bt_choice_jacase).performClick();
		Intent fillIntent = next(choice);
		assertEquals(FillInfo_JaCaseActivity.class.getName(), fillIntent.getComponent().getClassName());
		assertEquals(2, BaseApplication.getChoicedJacases().get(0).getCount());

		FillInfo_JaCaseActivity fill = Robolectric.buildActivity(FillInfo_JaCaseActivity.class, fillIntent).setup().get();
		// The fill screen loads the user's default address; its contact name appears once that
		// reply arrives.
		TestServer.waitFor(() -> "王五".equals(text(fill, R.id.id_jacase_contact_name)));
		((EditText) fill.findViewById(R.id.id_frag_fill_jabox_idcard)).setText("440301199001011234");
		pickTime(fill, R.id.rl_jabox_sendtime);
		((EditText) fill.findViewById(R.id.id_frag_wfbox_fill_month)).setText("3");
		// With 2 cases over 3 months the total reads 120.0, which is 20 per case-month.
		assertEquals("120.0", text(fill, R.id.id_frag_jacase_fill_total));
		fill.findViewById(R.id.bt_order_confirm).performClick();
		Intent confirmIntent = waitNext(fill);
		assertEquals(JaCaseOrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());

		JaCaseOrderConfirmActivity confirm = Robolectric.buildActivity(JaCaseOrderConfirmActivity.class, confirmIntent)
				.setup().get();
		// The confirm screen's total is 10 above the fill screen's, reading 130.0.
		assertEquals("130.0", text(confirm, R.id.id_frag_wfbox_confirm_totalaccount));
		confirm.findViewById(R.id.bt_order_confirm).performClick();
		Intent pay = waitNext(confirm);
		assertEquals(PaymentModeActivity.class.getName(), pay.getComponent().getClassName());
		String orderNo = ((PayOrder) pay.getSerializableExtra("order")).getOrderNo();

		// refused: billing says unpaid
		payResult(confirm, pay);
		// Nothing marked this order number in Billing, so the pay-error dialog appears and no case
		// is created.
		TestServer.waitFor(() -> isPayError());
		assertFalse(server.isOrderPaid(orderNo));
		assertTrue(myCases().isEmpty());

		// submitted again: accepted once the test's own call marked that order paid
		confirm.findViewById(R.id.bt_order_confirm).performClick();
		pay = waitNext(confirm);
		String paidNo = ((PayOrder) pay.getSerializableExtra("order")).getOrderNo();
		// A second submission yields a new order number, and only that number is marked paid
		// before the result is delivered.
		Billing.markPaid(paidNo);
		payResult(confirm, pay);
		TestServer.waitFor(() -> confirm.isFinishing());
		assertTrue(server.isOrderPaid(paidNo));
		// The paid order with a count of 2 leaves two owned cases.
		assertEquals(2, myCases().size());
	}

	@Test
	public void takeAnOverdueCaseBackDeliveredAndPay() {
		login("13760000003");
		// A fixed start date that the test treats as overdue, so taking the case back costs money
		// and the hint reads 总共支付.
		ownCase(new ChoiceDate("2026", "1", "5", "10", "00"));
		JaCaseGetActivity get = open(JaCaseGetActivity.class, R.id.bt_wfbox_get);
		// The order number appears once the screen's quote has loaded.
		TestServer.waitFor(() -> !text(get, R.id.id_frag_wfbox_get_orderno).isEmpty());
		assertEquals("总共支付", text(get, R.id.tv_total_cost_hint));

		// Door delivery needs a delivery time, so confirming without one only toasts.
		get.findViewById(R.id.id_frag_wfbox_get_godoor_cb).performClick();
		get.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
		pickTime(get, R.id.id_frag_wfbox_get_request_time);
		get.findViewById(R.id.bt_order_confirm).performClick();
		Intent pay = waitNext(get);
		assertEquals(PaymentModeActivity.class.getName(), pay.getComponent().getClassName());
		Billing.markPaid(((PayOrder) pay.getSerializableExtra("order")).getOrderNo());
		payResult(get, pay);
		TestServer.waitFor(() -> get.isFinishing());
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		// Once the take-back is paid, the case no longer appears among the user's cases.
		assertTrue(myCases().isEmpty());
	}

	@Test
	public void takeACaseBackEarlyBySelfIsRefunded() {
		login("13760000004");
		// A case starting today is being returned early, so the hint turns to the refund wording.
		ownCase(today());
		JaCaseGetActivity get = open(JaCaseGetActivity.class, R.id.bt_wfbox_get);
		TestServer.waitFor(() -> "总共退还".equals(text(get, R.id.tv_total_cost_hint)));
		get.findViewById(R.id.id_frag_wfbox_get_byself_cb).performClick();
		// Self pickup on an early return ends with the screen finishing and the refund toast.
		get.findViewById(R.id.bt_order_confirm).performClick();
		TestServer.waitFor(() -> get.isFinishing());
		assertEquals("退款已退到您的账户中，请注意查收...", ShadowToast.getTextOfLatestToast());
		assertTrue(myCases().isEmpty());
	}

	@Test
	public void extendACase() {
		login("13760000005");
		ownCase(today());
		// The end date before extending, compared again after payment.
		String end = myCases().get(0).getRentEndDate();
		JaCaseReleteActivity relet = open(JaCaseReleteActivity.class, R.id.bt_wfbox_relet);
		// The current lease length, 1 month as set by ownCase, fills in once loaded.
		TestServer.waitFor(() -> "1".equals(text(relet, R.id.id_frag_wfbox_relet_month)));
		relet.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请填写延期时间", ShadowToast.getTextOfLatestToast());
		((EditText) relet.findViewById(R.id.id_frag_wfbox_relet_reletMonth)).setText("2");
		// Two more months for the one case at 20 a month gives 40.00.
		assertEquals("40.00", text(relet, R.id.id_frag_wfbox_relet_total));
		relet.findViewById(R.id.bt_order_confirm).performClick();
		Intent pay = waitNext(relet);
		Billing.markPaid(((PayOrder) pay.getSerializableExtra("order")).getOrderNo());
		payResult(relet, pay);
		TestServer.waitFor(() -> relet.isFinishing());
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		// Paying for the extension moves the case's rent end date.
		assertFalse(end.equals(myCases().get(0).getRentEndDate()));
	}

	// ------------------------------------------------------------------ checks and refusals

	@Test
	public void fillInfoChecksEachFieldInTurn() {
		login("13760000006");
		JaCaseBean bean = new JaCaseBean();
		bean.setId(1);
		bean.setPrice(20);
		// Count 0: the case kind is chosen but no case is counted yet, which the goods check below
		// catches.
		bean.setCount(0);
		BaseApplication.getChoicedJacases().add(bean);
		FillInfo_JaCaseActivity fill = Robolectric.buildActivity(FillInfo_JaCaseActivity.class).setup().get();
		// no address yet
		TestServer.waitFor(() -> fill.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
		fill.findViewById(R.id.bt_order_confirm).performClick();
		// Checks run in this order: address, ID card, send time, goods, storage months. Each
		// refusal shows a toast and goes no further.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		// the address comes back from the address picker (88 → 99)
		Address a = address();
		// next clicks the address row and returns the picker intent; the result carries the
		// Address built by address().
		shadowOf(fill).receiveResult(next(fill, R.id.rl_address_info), 99, new Intent().putExtra("address", a));
		assertEquals("深圳市-南山区", text(fill, R.id.id_jacase_contact_area));
		((EditText) fill.findViewById(R.id.id_frag_fill_jabox_idcard)).setText("");
		// With an address set, an empty ID field is now the check that fires.
		fill.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请填写证件号码", ShadowToast.getTextOfLatestToast());
		((EditText) fill.findViewById(R.id.id_frag_fill_jabox_idcard)).setText("440301199001011234");
		fill.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
		pickTime(fill, R.id.rl_jabox_sendtime);
		fill.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请选择需要存储的物品", ShadowToast.getTextOfLatestToast());
		// Opening the goods list and adding on its first row lifts the bean's count from 0 to 1.
		fill.findViewById(R.id.id_frag_jacase_fill_datas).performClick();
		View row = ((AdapterView<?>) fill.findViewById(R.id.id_frag_wfbox_fill_datas_lv)).getAdapter().getView(0, null, null);
		row.findViewById(R.id.id_item_jacase_fill_add).performClick();
		fill.findViewById(R.id.bt_order_confirm).performClick();
		assertEquals("请填写存放时间", ShadowToast.getTextOfLatestToast());

		// a used red packet shows the hint and is not applied to the order
		RedPackage used = new RedPackage();
		used.setPacketCode("NOPE");
		used.setState("2");
		// The red-packet screen answers with result code 400 and the packet in the "redpacket"
		// extra.
		shadowOf(fill).receiveResult(next(fill, R.id.id_frag_jabox_fill_input_redcode), 400,
				new Intent().putExtra("redpacket", used));
		assertEquals(View.VISIBLE, fill.findViewById(R.id.id_frag_wfbox_fill_sale_hint).getVisibility());
		((EditText) fill.findViewById(R.id.id_frag_wfbox_fill_month)).setText("1");
		fill.findViewById(R.id.bt_order_confirm).performClick();
		Intent confirm = waitNext(fill);
		// The confirm screen receives the JABoxOrder as "orderinfo"; its red package stays null.
		assertNull(((JABoxOrder) confirm.getSerializableExtra("orderinfo")).getRedPackage());
	}

	@Test
	public void redPacketWithoutAmountStillSendsTheWholeOrder() {
		login("13760000007");
		address();
		// An order for one case starting today, with a red packet of state 1 and an empty code
		// attached.
		JABoxOrder order = order(today());
		RedPackage packet = new RedPackage();
		packet.setPacketCode("");
		packet.setState("1");
		order.setRedPackage(packet);
		Intent intent = new Intent(context, JaCaseOrderConfirmActivity.class).putExtra("orderinfo", order);
		JaCaseOrderConfirmActivity confirm = Robolectric.buildActivity(JaCaseOrderConfirmActivity.class, intent)
				.setup().get();
		confirm.findViewById(R.id.bt_order_confirm).performClick();
		// The empty code does not stop the order: the payment screen still starts.
		assertEquals(PaymentModeActivity.class.getName(), waitNext(confirm).getComponent().getClassName());
	}

	@Test
	public void orderConfirmRefusedByTheServerOffersARetry() {
		login("13760000008");
		JABoxOrder order = order(today());
		// A storage time of 0 is refused by the server; the screen answers with a retry dialog and
		// starts no payment screen.
		order.setSaveTime(0);
		Intent intent = new Intent(context, JaCaseOrderConfirmActivity.class).putExtra("orderinfo", order);
		JaCaseOrderConfirmActivity confirm = Robolectric.buildActivity(JaCaseOrderConfirmActivity.class, intent)
				.setup().get();
		confirm.findViewById(R.id.bt_order_confirm).performClick();
		TestServer.waitFor(() -> "提交订单失败,是否重试?".equals(dialogText()));
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	@Test
	public void choiceScreenRecreatedHoldsOneFragment() {
		// fragmentsAfterRecreate counts the fragments held after recreation; 1 means recreating
		// adds no duplicate.
		assertEquals(1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(ChoiceJaCaseActivity.class)));
	}

	@Test
	public void paymentAnsweredAfterTheConfirmScreenIsRecreated() {
		login("13760000009");
		// No address() call is needed first, because order() adds the default address when the
		// user has none.
		Intent intent = new Intent(context, JaCaseOrderConfirmActivity.class).putExtra("orderinfo", order(today()));
		ActivityController<JaCaseOrderConfirmActivity> c = Robolectric.buildActivity(JaCaseOrderConfirmActivity.class, intent)
				.setup();
		c.get().findViewById(R.id.bt_order_confirm).performClick();
		Intent pay = waitNext(c.get());
		Billing.markPaid(((PayOrder) pay.getSerializableExtra("order")).getOrderNo());
		// The activity is recreated between starting payment and the result, so the result reaches
		// the new instance, which must still complete the order.
		c.recreate();
		payResult(c.get(), pay);
		TestServer.waitFor(() -> c.get().isFinishing());
		assertEquals(1, myCases().size());
	}

	@Test
	public void payCallsFailingForWantOfNetworkEndInThePayError() {
		login("13760000010");
		// The overdue start date makes this a paid take-back, so a payment screen starts even for
		// self pickup.
		ownCase(new ChoiceDate("2026", "1", "5", "10", "00"));
		JaCaseGetActivity get = open(JaCaseGetActivity.class, R.id.bt_wfbox_get);
		TestServer.waitFor(() -> "总共支付".equals(text(get, R.id.tv_total_cost_hint)));
		get.findViewById(R.id.id_frag_wfbox_get_byself_cb).performClick();
		get.findViewById(R.id.bt_order_confirm).performClick();
		Intent pay = waitNext(get);
		// The network is removed only after the payment screen has started, so the failure comes
		// from the pay calls made when the result arrives.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		payResult(get, pay);
		// There is no waitFor: the pay-error dialog is already showing when receiveResult returns.
		assertTrue(isPayError());
	}

	// ------------------------------------------------------------------ helpers

	private void login(String mobile) {
		// Also kept in the field for the helpers below.
		user = TestServer.logIn(mobile);
	}

	/** The user's (first, default) address, added through the server when there is none. */
	private Address address() {
		// getDatas may be null or empty when the user has no address; then one is added and the
		// list is fetched again.
		List<Address> list = send(new FindAllAddressRequest(user.getId())).getDatas();
		if (list == null || list.isEmpty()) {
			send(new AddNewAddressRequest(user.getId(), "王五", user.getMobile(), "科技园路1号", "广东省", "深圳市", "南山区"));
			list = send(new FindAllAddressRequest(user.getId())).getDatas();
		}
		return list.get(0);
	}

	private static ChoiceDate today() {
		java.time.LocalDate d = java.time.LocalDate.now();
		// The current date at 10:00, as the unpadded number strings ChoiceDate takes.
		return new ChoiceDate("" + d.getYear(), "" + d.getMonthValue(), "" + d.getDayOfMonth(), "10", "00");
	}

	/** One small case (20/month) for one month from the given date, priced as the quote would. */
	private JABoxOrder order(ChoiceDate from) {
		JaCaseBean bean = new JaCaseBean();
		bean.setId(1);
		bean.setPrice(20);
		bean.setCount(1);
		List<JaCaseBean> beans = new ArrayList<JaCaseBean>();
		beans.add(bean);
		JABoxCountBean count = new JABoxCountBean();
		// payAccount 20 plus manageFee 10 gives totalPrice 30.
		count.setPayAccount(20);
		count.setManageFee(10);
		count.setTotalPrice(30);
		JABoxOrder order = new JABoxOrder();
		order.setJaCaseBeans(beans);
		// This calls address(), so it adds an address when the user has none.
		order.setAddress(address());
		order.setIdCard("440301199001011234");
		order.setPickTime(from);
		// One month of storage; orderConfirmRefusedByTheServerOffersARetry overrides this with 0.
		order.setSaveTime(1);
		order.setCount(1);
		order.setJaBoxCountBean(count);
		return order;
	}

	/** A paid case owned by the user, ordered through the request classes. */
	private void ownCase(ChoiceDate from) {
		// The confirm request creates the order and returns its PayOrder. Billing marks it paid
		// before the pay request is sent, and that request must answer status 100.
		PayOrder pay = send(new ConfirmJacaseOrderRequest(order(from), user)).getOrder();
		Billing.markPaid(pay.getOrderNo());
		pay.setPayType("wechat_pay");
		assertEquals(100, send(new JaCaseOrderPayRequest(pay)).getStatus());
	}

	private List<JaCaseBean> myCases() {
		// The user's cases; a null list becomes an empty one so callers can use isEmpty and size.
		List<JaCaseBean> list = send(new FindAllJaCaseRequest(user.getId(), 3, 1)).getDatas();
		return list == null ? new ArrayList<JaCaseBean>() : list;
	}

	/** From my cases: choose the first case, then the manager pop-up's button; opens the screen it starts. */
	private <A extends Activity> A open(Class<A> screen, int button) {
		JaCaseActivity list = Robolectric.buildActivity(JaCaseActivity.class).setup().get();
		AdapterView<?> grid = list.findViewById(R.id.gv_ja_case);
		TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Item position 0 chooses the owned case, since the pop-up's buttons refuse without a
		// choice.
		grid.performItemClick(null, 0, 0);
		popup(list, button);
		Intent intent = next(list);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The chosen case travels to the started screen as the "order" extra.
		assertNotNull(intent.getSerializableExtra("order"));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private void popup(Activity activity, int button) {
		// The action bar's right button opens the manager pop-up, which is the latest PopupWindow
		// Robolectric recorded.
		activity.findViewById(R.id.action_bar_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(button).performClick();
	}

	/** Opens the date wheel from the given view and confirms the time it shows. */
	private void pickTime(Activity activity, int opener) {
		activity.findViewById(opener).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirms whatever time the wheel starts on; no wheel is turned.
		pop.getContentView().findViewById(R.id.tv_choice_date_confirm).performClick();
	}

	private void payResult(Activity activity, Intent pay) {
		// The answer PaymentModeActivity gives for WeChat: code 200 and type wechat_pay.
		shadowOf(activity).receiveResult(pay, 200, new Intent().putExtra("type", "wechat_pay"));
	}

	private static boolean isPayError() {
		return "支付异常,请联系客服...".equals(dialogText());
	}

	private static Intent next(Activity activity) {
		// Takes one intent off Robolectric's queue of started activities, or null when none was
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Clicks the view first, then takes the screen that the click started.
	 */
	private static Intent next(Activity activity, int clicked) {
		activity.findViewById(clicked).performClick();
		return next(activity);
	}

	private static Intent waitNext(final Activity activity) {
		final AtomicReference<Intent> started = new AtomicReference<Intent>();
		// Polls because these screens start payment only after a server reply; the AtomicReference
		// carries the intent out of the lambda.
		TestServer.waitFor(() -> {
			started.set(shadowOf(activity).getNextStartedActivity());
			return started.get() != null;
		});
		return started.get();
	}

}

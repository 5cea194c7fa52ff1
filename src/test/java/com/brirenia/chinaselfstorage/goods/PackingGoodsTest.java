/*
 * Runs the packing-goods screens against the TestServer: the goods grid with its type list, the
 * cart screen backed by the DbUtils table of PackageReceivedGoods, and the confirm-order screen
 * that hands a PayOrder to PaymentModeActivity. Plain browsing writes picks to that table, while
 * browsing opened with type "order" collects them in BaseApplication's chosen-goods list. Each
 * test starts from an empty table and list, seeds rows through save, clicks views, and uses
 * TestServer.waitFor wherever a server answer arrives later. A payment succeeds only for an order
 * number that Billing.markPaid has marked.
 */
package com.brirenia.chinaselfstorage.goods;

import static com.brirenia.chinaselfstorage.TestServer.text;
import static com.brirenia.chinaselfstorage.TestServer.dialogText;
import static com.brirenia.chinaselfstorage.TestServer.row;
import static com.brirenia.chinaselfstorage.TestServer.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.MineAddressActivity;
import com.brirenia.chinaselfstorage.activity.PackageReceivedActivity;
import com.brirenia.chinaselfstorage.activity.PackageReceivedShoppingCarActivity;
import com.brirenia.chinaselfstorage.activity.PackageReceivedSureOrderActivity;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.request.address.AddNewAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.FindAllAddressRequest;
import com.brirenia.chinaselfstorage.api.response.address.FindAllAddressResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.fragment.PackageReceivedFragment;
import com.brirenia.chinaselfstorage.global.Constant;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Billing;
import standin.StorageServer;

/** Packing goods: browse into the cart, edit the cart, buy it (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class PackingGoodsTest {

	/**
	 * Started afresh in setUp; asked later whether an order number ended up paid.
	 */
	private StorageServer server;
	private Context context;
	/**
	 * The same database the cart screens read, so tests can seed and inspect cart rows directly
	 * without going through the UI.
	 */
	private DbUtils db;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		context = RuntimeEnvironment.getApplication();
		db = DbUtils.create(context);
		// Both are emptied so that every test starts with no cart rows and no chosen goods, which
		// the exact counts asserted below depend on.
		db.deleteAll(PackageReceivedGoods.class);
		BaseApplication.getChoicedGoods().clear();
	}

	// ---- browse

	@Test
	public void browseTypesAndPutGoodsInTheCart() throws Exception {
		Activity a = Robolectric.buildActivity(PackageReceivedActivity.class).setup().get();
		AdapterView<?> goods = a.findViewById(R.id.gv_package_received);
		// The grid fills only after the server replies; four goods make up the first page.
		TestServer.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 4);
		AdapterView<?> types = a.findViewById(R.id.id_frag_package_type);
		assertEquals(2, types.getAdapter().getCount());
		assertEquals("纸箱", text(row(types, 0), R.id.id_item_package_type));
		assertEquals("大纸箱", text(row(goods, 0), R.id.id_package_received_goodsname));
		// four a page: a pull-up brings the fifth
		TestServer.pullUp(a, R.id.gv_package_received, R.id.sr_package);
		TestServer.waitFor(() -> goods.getAdapter().getCount() == 5);
		assertEquals("衣箱", text(row(goods, 4), R.id.id_package_received_goodsname));

		// Two adds on the same good raise one row's count to 2 instead of adding a second row. So
		// the rows for packageIds 5, 6 and 7 hold 2, 1 and 1, and the table has three rows.
		add(goods, 0);
		add(goods, 0);
		add(goods, 1);
		// Clicking the second type reloads the grid with that type's goods, a single one.
		types.performItemClick(row(types, 1), 1, 1);
		TestServer.waitFor(() -> goods.getAdapter().getCount() == 1);
		assertEquals("封箱胶带", text(row(goods, 0), R.id.id_package_received_goodsname));
		add(goods, 0);

		assertEquals(2, cartRow(5).getCount());
		assertEquals(1, cartRow(6).getCount());
		assertEquals(1, cartRow(7).getCount());
		assertEquals(3, db.findAll(PackageReceivedGoods.class).size());
		// Plain browsing puts nothing in the chosen-goods list; that list only fills in the order
		// flow tested next.
		assertTrue(BaseApplication.getChoicedGoods().isEmpty());

		// Outside the order flow, the action bar's right button opens the cart screen.
		a.findViewById(R.id.action_bar_right).performClick();
		assertEquals(PackageReceivedShoppingCarActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openedByTheStorageOrderGoodsStayInTheOrder() throws Exception {
		// The "order" type switches where picks go: into BaseApplication's chosen-goods list, not
		// the database.
		Intent intent = new Intent(context, PackageReceivedActivity.class).putExtra("type", "order");
		Activity a = Robolectric.buildActivity(PackageReceivedActivity.class, intent).setup().get();
		AdapterView<?> goods = a.findViewById(R.id.gv_package_received);
		TestServer.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 4);
		add(goods, 1);
		add(goods, 1);

		List<PackageReceivedGoods> chosen = BaseApplication.getChoicedGoods();
		// Two adds of the good with packageId 6 merge into one entry with count 2.
		assertEquals(1, chosen.size());
		assertEquals(6, chosen.get(0).getPackageId());
		assertEquals(2, chosen.get(0).getCount());
		assertTrue(db.findAll(PackageReceivedGoods.class).isEmpty());

		a.findViewById(R.id.action_bar_right).performClick();
		// Here the right button returns result code 33 and closes the screen instead of opening
		// the cart.
		assertEquals(33, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	// ---- cart

	@Test
	public void editTheCartThenOrderAndComeBackEmpty() throws Exception {
		// Seeded total: 9.99 × 2 + 3.0 × 1 = 22.98.
		save(5, "大纸箱", 9.99, 2);
		save(7, "封箱胶带", 3.0, 1);
		Activity a = Robolectric.buildActivity(PackageReceivedShoppingCarActivity.class).setup().get();
		AdapterView<?> list = a.findViewById(R.id.lv_shopping_car);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals("22.98", text(a, R.id.id_frag_shoppingcar_account));

		View big = row(list, 0);
		// The plus button on the first row gives count 3 and a total of 9.99 × 3 + 3.0 = 32.97,
		// and the new count is written to the table at once.
		big.findViewById(R.id.id_item_shoppingcar_count_add).performClick();
		assertEquals("3", text(big, R.id.id_item_shoppingcar_count));
		assertEquals("32.97", text(a, R.id.id_frag_shoppingcar_account));
		assertEquals(3, cartRow(5).getCount());
		big.findViewById(R.id.id_item_shoppingcar_count_decrease).performClick();
		assertEquals(2, cartRow(5).getCount());

		// the last one of a good goes only after the user confirms
		row(list, 1).findViewById(R.id.id_item_shoppingcar_count_decrease).performClick();
		// Decreasing a count of 1 asks this question first. Confirming deletes the row, so cartRow
		// finds nothing for packageId 7, and the total drops to 9.99 × 2 = 19.98.
		assertEquals("是否移除该商品?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		assertEquals("移除成功!", dialogText());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(null, cartRow(7));
		assertEquals("19.98", text(a, R.id.id_frag_shoppingcar_account));

		// Ordering opens the confirm screen. A 200 result coming back from it makes the cart show
		// the empty-cart dialog and a total of 0.00.
		a.findViewById(R.id.bt_sure_order).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(PackageReceivedSureOrderActivity.class.getName(), order.getComponent().getClassName());
		// receiveResult delivers a result as if the started screen had finished with code 200 and
		// no data.
		shadowOf(a).receiveResult(order, 200, null);
		TestServer.waitFor(() -> "哎呀!购物车空空的,赶紧去购物吧...".equals(dialogText()));
		assertEquals("0.00", text(a, R.id.id_frag_shoppingcar_account));
	}

	@Test
	public void decreasingACountTypedAsZeroLeavesTheCartAlone() throws Exception {
		save(5, "大纸箱", 9.99, 2);
		Activity a = Robolectric.buildActivity(PackageReceivedShoppingCarActivity.class).setup().get();
		AdapterView<?> list = a.findViewById(R.id.lv_shopping_car);
		TestServer.waitFor(() -> list.getAdapter() != null);
		View big = row(list, 0);
		((TextView) big.findViewById(R.id.id_item_shoppingcar_count)).setText("0");
		// With the count typed as 0, this decrease changes nothing: the stored count stays 2 and
		// the total stays 19.98.
		big.findViewById(R.id.id_item_shoppingcar_count_decrease).performClick();
		assertEquals(2, cartRow(5).getCount());
		assertEquals("19.98", text(a, R.id.id_frag_shoppingcar_account));
	}

	@Test
	public void emptyCartSaysSoAndCannotBeOrdered() {
		Activity a = Robolectric.buildActivity(PackageReceivedShoppingCarActivity.class).setup().get();
		// With no rows, the loaded screen shows the empty-cart dialog; ordering then only toasts
		// and starts nothing.
		TestServer.waitFor(() -> "哎呀!购物车空空的,赶紧去购物吧...".equals(dialogText()));
		a.findViewById(R.id.bt_sure_order).performClick();
		assertEquals("请选择需要的物品", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	// ---- buy

	@Test
	public void buyTheCartRefusedUnpaidThenPaid() throws Exception {
		// A logged-in user with an address, so the confirm screen can fill the linkman and area
		// from the server.
		logIn("13770000001", true);
		save(5, "大纸箱", 9.99, 2);
		save(7, "封箱胶带", 3.0, 1);
		Activity a = Robolectric.buildActivity(PackageReceivedSureOrderActivity.class).setup().get();
		AdapterView<?> list = a.findViewById(R.id.lv_sure_order);
		// The test waits on the linkman text as well as the adapter, since the address arrives in
		// its own reply.
		TestServer.waitFor(() -> list.getAdapter() != null && !text(a, R.id.id_frag_package_confirm_order_linkman).isEmpty());
		assertEquals("22.98", text(a, R.id.id_frag_shoppingcart_total));
		assertEquals("深圳市-南山区", text(a, R.id.id_frag_package_confirm_order_area));
		assertEquals("x2", text(row(list, 0), R.id.id_item_shoppingcar_count));

		// order clicks pay and returns the PaymentModeActivity intent; the PayOrder it carries
		// holds the 22.98 total.
		Intent pay = order(a);
		PayOrder order = (PayOrder) pay.getSerializableExtra("order");
		assertEquals(22.98, order.getFee(), 0.001);
		// This order number was never marked in Billing, so the payment is refused: the pay-error
		// dialog appears, the server reports the order unpaid, and both cart rows stay.
		shadowOf(a).receiveResult(pay, 200, new Intent().putExtra("type", Constant.ALIPAY));
		TestServer.waitFor(() -> "支付异常,请联系客服...".equals(dialogText()));
		assertFalse(server.isOrderPaid(order.getOrderNo()));
		assertEquals(2, db.findAll(PackageReceivedGoods.class).size());
		// The dialog's confirm button dials the number in R.string.link_number.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		assertEquals("tel:" + context.getString(R.string.link_number),
				shadowOf(a).getNextStartedActivity().getData().toString());

		// the user orders again; this time the payment goes through
		pay = order(a);
		order = (PayOrder) pay.getSerializableExtra("order");
		// This second order number is marked paid before the result arrives, so it is accepted:
		// the screen toasts, finishes with 200 and empties the cart table.
		Billing.markPaid(order.getOrderNo());
		shadowOf(a).receiveResult(pay, 200, new Intent().putExtra("type", Constant.WECHAT_PAY));
		TestServer.waitFor(a::isFinishing);
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		assertEquals(200, shadowOf(a).getResultCode());
		assertTrue(server.isOrderPaid(order.getOrderNo()));
		assertTrue(db.findAll(PackageReceivedGoods.class).isEmpty());
	}

	@Test
	public void buyingNeedsAnAddressAndGoods() throws Exception {
		// This user has no address, so paying is refused with a toast until an address is chosen.
		User user = logIn("13770000002", false);
		save(6, "小纸箱", 5.5, 1);
		Activity a = Robolectric.buildActivity(PackageReceivedSureOrderActivity.class).setup().get();
		AdapterView<?> list = a.findViewById(R.id.lv_sure_order);
		// The content container turns visible once loading ends, even when no address was found.
		TestServer.waitFor(() -> list.getAdapter() != null
				&& a.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.package_received_order_pay).performClick();
		assertEquals("请填写收货信息", ShadowToast.getTextOfLatestToast());

		// an address picked in the address screen is then used
		a.findViewById(R.id.id_frag_package_confirm_order_add).performClick();
		// The add button opens MineAddressActivity with type "order", so that screen answers with
		// the address the user picks.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(MineAddressActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("order", pick.getStringExtra("type"));
		// The address is created through the server and fetched back, so the Address returned with
		// result code 99 is one the server holds.
		send(new AddNewAddressRequest(user.getId(), "赵六", "13770000002", "世纪大道3号", "上海市", "上海市", "浦东新区"));
		Address chosen = ((FindAllAddressResponse) send(new FindAllAddressRequest(user.getId()))).getDatas().get(0);
		shadowOf(a).receiveResult(pick, 99, new Intent().putExtra("address", chosen));
		assertEquals("赵六", text(a, R.id.id_frag_package_confirm_order_linkman));
		assertEquals("上海市-浦东新区", text(a, R.id.id_frag_package_confirm_order_area));
		// With an address and a cart row in place, paying now reaches the payment screen.
		assertEquals(PaymentModeActivity.class.getName(), order(a).getComponent().getClassName());

		// A second user who has an address, with an emptied cart table, so the refusal now
		// concerns the goods.
		logIn("13770000003", true);
		db.deleteAll(PackageReceivedGoods.class);
		Activity b = Robolectric.buildActivity(PackageReceivedSureOrderActivity.class).setup().get();
		TestServer.waitFor(() -> !text(b, R.id.id_frag_package_confirm_order_linkman).isEmpty());
		b.findViewById(R.id.package_received_order_pay).performClick();
		assertEquals("请选择物品信息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void theOrderTotalIsShownToTheCent() throws Exception {
		logIn("13770000004", true);
		// In double arithmetic 0.1 + 0.2 is not exactly 0.3, yet the screen must still show 0.30.
		save(5, "大纸箱", 0.1, 1);
		save(7, "封箱胶带", 0.2, 1);
		Activity a = Robolectric.buildActivity(PackageReceivedSureOrderActivity.class).setup().get();
		AdapterView<?> list = a.findViewById(R.id.lv_sure_order);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals("0.30", text(a, R.id.id_frag_shoppingcart_total));
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageLater() {
		Activity a = Robolectric.buildActivity(PackageReceivedActivity.class).setup().get();
		AdapterView<?> goods = a.findViewById(R.id.gv_package_received);
		TestServer.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 4);
		// The grid's fragment is taken directly so that its onLoad can be called with a page
		// index.
		PackageReceivedFragment page = (PackageReceivedFragment) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// With no active network, onLoad(1) only shows a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		page.onLoad(1);
		assertEquals("请检查网络连接...", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(connected);
		// After the saved NetworkInfo is restored, asking for page 1 again loads the fifth good,
		// so the failed call did not move the page on.
		page.onLoad(1);
		TestServer.waitFor(() -> goods.getAdapter().getCount() == 5);
	}

	// ---- helpers

	/** Orders on the confirm screen; the payment screen it opens. */
	private Intent order(Activity a) {
		// The payment screen starts only after a server reply, so the started-activity queue is
		// polled. Each getNextStartedActivity call takes one intent off that queue.
		a.findViewById(R.id.package_received_order_pay).performClick();
		// The AtomicReference carries the intent out of the lambda, which can only capture
		// effectively final variables.
		AtomicReference<Intent> pay = new AtomicReference<Intent>();
		TestServer.waitFor(() -> {
			pay.set(shadowOf(a).getNextStartedActivity());
			return pay.get() != null;
		});
		assertEquals(PaymentModeActivity.class.getName(), pay.get().getComponent().getClassName());
		return pay.get();
	}

	private User logIn(String mobile, boolean withAddress) {
		// TestServer.logIn makes this mobile the logged-in user; the optional address is sent to
		// the server as an AddNewAddressRequest.
		User user = TestServer.logIn(mobile);
		if (withAddress) {
			send(new AddNewAddressRequest(user.getId(), "王五", mobile, "科技园路1号", "广东省", "深圳市", "南山区"));
		}
		return user;
	}

	/**
	 * Writes a cart row straight to the table, skipping the screens.
	 */
	private void save(long packageId, String name, double price, int count) throws Exception {
		PackageReceivedGoods g = new PackageReceivedGoods();
		g.setPackageId(packageId);
		g.setGoodsName(name);
		g.setGoodsPrice(price);
		g.setCount(count);
		db.save(g);
	}

	/**
	 * Returns the first row with that packageId, or null once that row has been removed.
	 */
	private PackageReceivedGoods cartRow(long packageId) throws Exception {
		return db.findFirst(Selector.from(PackageReceivedGoods.class).where("packageId", "=", packageId));
	}

	/**
	 * Presses the add button of the grid item at the given position.
	 */
	private static void add(AdapterView<?> grid, int position) {
		row(grid, position).findViewById(R.id.bt_pack_add).performClick();
	}

}

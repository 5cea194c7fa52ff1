/*
 * Tests FindStoresActivity and NavigationActivity against the test server. openHangzhou brings the
 * store screen to a fixed state before paging and failure checks are made from there: 杭州 and 西湖区
 * chosen, and a first page of three stores. The network is switched through the
 * ConnectivityManager shadow, the device location is fed through the LocationManager shadow, and
 * the route is checked by reading BaiduMap overlays while the main looper is advanced by hand.
 */
package com.brirenia.chinaselfstorage.stores;

import static com.brirenia.chinaselfstorage.TestServer.text;
import static com.brirenia.chinaselfstorage.TestServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.DealCaseActivity;
import com.brirenia.chinaselfstorage.activity.FindStoresActivity;
import com.brirenia.chinaselfstorage.activity.NavigationActivity;
import com.brirenia.chinaselfstorage.api.AsyncHttpClientUtil;
import com.brirenia.chinaselfstorage.bean.Stores;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Find a store (city, district, pages of three) and navigate to it on the map. */
@RunWith(RobolectricTestRunner.class)
public class FindStoresTest {

	/**
	 * The application context, set before each test and used by network and the location setup.
	 */
	private Context app;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	private static int count(ListView lv) {
		// A list with no adapter yet counts as zero rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	/** Logs in, opens the screen from the home tab and picks 杭州 (one district, four stores). */
	private FindStoresActivity openHangzhou(String mobile) {
		Home.login(mobile);
		Intent intent = Home.tap(R.id.bt_home_shop_looking);
		Home.assertOpens(FindStoresActivity.class, intent);
		FindStoresActivity a = Robolectric.buildActivity(FindStoresActivity.class, intent).setup().get();
		final Spinner city = (Spinner) a.findViewById(R.id.id_frag_findstore_city);
		// The server offers three cities.
		TestServer.waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
		// the first city is chosen at once: its first district's stores show
		final Spinner district = (Spinner) a.findViewById(R.id.id_frag_findstore_district);
		final ListView lv = (ListView) a.findViewById(R.id.lv_find_store);
		TestServer.waitFor(() -> "南山区".equals(district.getSelectedItem()) && count(lv) == 1);
		// Index 2 is 杭州, whose single district is 西湖区.
		city.setSelection(2);
		TestServer.waitFor(() -> district.getAdapter() != null && "西湖区".equals(district.getSelectedItem()));
		TestServer.waitFor(() -> count(lv) > 0 && "西湖店".equals(text(row(lv, 0), R.id.id_item_findstore_area)));
		// the spinner may report its selection twice: let a second page-1 reply land before paging on
		final long until = System.currentTimeMillis() + 500;
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncHttpClientUtil.getInstants().getThreadPool();
		TestServer.waitFor(() -> System.currentTimeMillis() > until && requests.getActiveCount() == 0);
		ShadowLooper.idleMainLooper();
		assertEquals(3, count(lv));
		return a;
	}

	private static void pullUp(FindStoresActivity a) {
		TestServer.pullUp(a, R.id.lv_find_store, R.id.sr_find_store);
	}

	/**
	 * The online NetworkInfo, kept so that network(true) can restore it after it was set to null.
	 */
	private NetworkInfo connected;

	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// It is captured only on the first call, so the first call must happen while the network
		// is still on.
		if (connected == null) {
			connected = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
	}

	@Test
	public void findsStoresThreeToAPageAndOpensStorage() {
		FindStoresActivity a = openHangzhou("13731000001");
		assertEquals("门店查找", ((TextView) a.findViewById(R.id.activity_title)).getText().toString());
		final ListView lv = (ListView) a.findViewById(R.id.lv_find_store);
		assertEquals(3, count(lv));
		assertEquals("0571-88000041", text(row(lv, 0), R.id.id_item_findstore_phone));

		// Page 2 adds one store, for four. A third pull-up only toasts, and the count stays at
		// four.
		pullUp(a);
		TestServer.waitFor(() -> count(lv) == 4);
		assertEquals("转塘店", text(row(lv, 3), R.id.id_item_findstore_area));
		pullUp(a);
		TestServer.waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, count(lv));

		// Row 1's work button opens the rooms screen.
		row(lv, 1).findViewById(R.id.id_item_findstore_work).performClick();
		assertEquals(DealCaseActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void navigatesFromMyLocationToTheStoreAndDialsIt() {
		FindStoresActivity a = openHangzhou("13731000002");
		ListView lv = (ListView) a.findViewById(R.id.lv_find_store);
		row(lv, 0).findViewById(R.id.ll_navigation).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("西湖店", ((Stores) intent.getSerializableExtra("store")).getName());

		// The last known GPS fix is set before NavigationActivity is built so the screen can read
		// it.
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(30.26);
		me.setLongitude(120.16);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, me);

		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
		BaiduMap map = ((MapView) nav.findViewById(R.id.bmapView)).getMap();
		// The first overlay is the store marker at the store's coordinates. The info window button
		// shows name, address and phone on separate lines.
		Marker store = (Marker) map.getOverlays().get(0);
		assertEquals(30.28, store.getPosition().latitude, 1e-9);
		assertEquals(120.13, store.getPosition().longitude, 1e-9);
		String info = ((Button) map.getInfoWindow().getView()).getText().toString();
		assertEquals("西湖店\n杭州西湖区文三路41号\n电话:0571-88000041\n", info);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		// my location from the device, then the walking route two seconds after the first fix
		ShadowLooper.idleMainLooper();
		// After one idle pass the location data and the map centre are the device fix, and only
		// the store marker exists.
		assertEquals(30.26, map.getLocationData().latitude, 1e-9);
		assertEquals(30.26, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(1, map.getOverlays().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(loading.isShowing());
		List<Overlay> overlays = map.getOverlays();
		// Once the route is drawn the loading dialog closes and three overlays remain: the store,
		// then the start at the device fix, then the end at the store.
		assertEquals(3, overlays.size());
		assertEquals(30.26, ((Marker) overlays.get(1)).getPosition().latitude, 1e-9);
		assertEquals(30.28, ((Marker) overlays.get(2)).getPosition().latitude, 1e-9);

		// Tapping the info window dials the store's phone.
		map.getInfoWindow().performClick();
		Intent dial = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88000041", dial.getDataString());
	}

	@Test
	public void failuresAskToRetryAndNoFixPlansNoRoute() {
		// no network: the city list fails with a toast
		network(false);
		// Started offline with no intent, the city list fails with a toast.
		FindStoresActivity empty = Robolectric.buildActivity(FindStoresActivity.class).setup().get();
		TestServer.waitFor(() -> "请检查网络连接...".equals(ShadowToast.getTextOfLatestToast()));
		// a pull down with no city or district listed asks for nothing
		SwipyRefreshLayout idle = (SwipyRefreshLayout) empty.findViewById(R.id.sr_find_store);
		TestServer.pullDown(idle);
		assertFalse(idle.isRefreshing());
		network(true);

		// a failed page asks to retry; retrying loads it
		FindStoresActivity a = openHangzhou("13731000003");
		final ListView lv = (ListView) a.findViewById(R.id.lv_find_store);
		network(false);
		pullUp(a);
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("数据加载失败,是否重试?", ((TextView) retry.findViewById(R.id.content_text)).getText().toString());
		// cancelled, the page is given back: the next pull-up fails again, and retrying it loads page 2
		retry.findViewById(R.id.cancel_button).performClick();
		pullUp(a);
		// A dialog other than the cancelled one must appear. Confirming it while back online
		// retries and loads page 2.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != retry && ShadowDialog.getLatestDialog().isShowing());
		network(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		TestServer.waitFor(() -> count(lv) == 4);

		// no location fix: no route is asked for and the loading dialog stays
		Intent intent = new Intent(app, NavigationActivity.class).putExtra("store", storeOf(lv));
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
		BaiduMap map = ((MapView) nav.findViewById(R.id.bmapView)).getMap();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(map.getLocationData());
		assertEquals(1, map.getOverlays().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// display-only mode without coordinates
		Intent show = new Intent(app, NavigationActivity.class).putExtra("type", "1").putExtra("address", "文三路");
		NavigationActivity only = Robolectric.buildActivity(NavigationActivity.class, show).setup().get();
		assertEquals("定位失败,请重试", ShadowToast.getTextOfLatestToast());
		assertNotNull(((MapView) only.findViewById(R.id.bmapView)).getMap());
		assertTrue(((MapView) only.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
	}

	@Test
	public void aPairWithNoStoresClearsTheShownRows() {
		FindStoresActivity a = openHangzhou("13731000004");
		ListView lv = (ListView) a.findViewById(R.id.lv_find_store);
		SwipyRefreshLayout sr = (SwipyRefreshLayout) a.findViewById(R.id.sr_find_store);
		// offline, 深圳's districts fail and 西湖区 stays; back online, a pull down asks for 深圳 西湖区
		network(false);
		((Spinner) a.findViewById(R.id.id_frag_findstore_city)).setSelection(0, false);
		TestServer.waitFor(() -> "请检查网络连接...".equals(ShadowToast.getTextOfLatestToast()) && !sr.isRefreshing());
		network(true);
		TestServer.pullDown(sr);
		// The pull-down asks for 深圳 with 西湖区, which has no stores, and the list then shows no
		// rows.
		TestServer.waitFor(() -> !sr.isRefreshing() && lv.getChildCount() == 0);
	}

	private static Stores storeOf(ListView lv) {
		// The first store row's Stores item, used to build a NavigationActivity intent directly.
		return (Stores) lv.getAdapter().getItem(0);
	}
}

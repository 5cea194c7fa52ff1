/*
 * Drives the app's splash, main tabs, home, city, FAQ, message and door-to-door screens under
 * Robolectric against a server started before each test, checking what they show and which screen
 * each tap opens. Each test builds activities, taps views or starts services, then either advances
 * the main looper or polls with TestServer.waitFor until the server's answers have been applied.
 * Assertions read started intents from the activity's shadow. Each call to opened consumes one
 * queued intent, so a sequence of taps and checks must stay paired in order. The helpers tab and
 * click idle the main looper after each click so posted work runs before the next check.
 */
package com.brirenia.chinaselfstorage.shell;

import static com.brirenia.chinaselfstorage.TestServer.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbSharedUtil;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.*;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.fragment.GoHomeFragment;
import com.brirenia.chinaselfstorage.fragment.MineFragment;
import com.brirenia.chinaselfstorage.service.LocationService;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.StorageServer;

/** The app shell, the home and door-to-door tabs and their information screens, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	private StorageServer server;
	private Application app;

	@Before
	public void setUp() {
		// Runs before each test, so every screen the test builds has the server to answer its
		// requests.
		server = TestServer.start();
		// The application comes from Robolectric's runtime so that granted permissions, system
		// services and started services or activities can be read through its shadow.
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void guidePagesOnlyOnFirstRunThenLaunchOpensMainAfter3s() {
		// The first build of the splash screen shows the guide view and stays open. The second
		// build finishes at once and starts LauchActivity, which is how first-run gating shows
		// here.
		Activity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(first.findViewById(R.id.jv_splash));
		assertFalse(first.isFinishing());
		Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(second.isFinishing());
		// The intent the second splash screen started is checked to target LauchActivity and then
		// reused to build that screen, so it starts as the app would start it.
		Activity lauch = Robolectric.buildActivity(LauchActivity.class, opened(second, LauchActivity.class)).setup().get();
		// The clock is advanced 2900 ms and then 100 more. Nothing may be started before the 3 s
		// delay, and MainActivity must be started once 3000 ms have passed.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(lauch).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		opened(lauch, MainActivity.class);
	}

	@Test
	public void tabsGateOnLoginUnreadDotFollowsServerAndBackTwiceExits() {
		// Before login, tabs 1 and 3 each send the user to LoginActivity, while tab 2, the
		// door-to-door fragment, opens without an account.
		MainActivity main = main();
		tab(main, 1);
		opened(main, LoginActivity.class);
		tab(main, 3);
		opened(main, LoginActivity.class);
		tab(main, 2);
		assertEquals("上门服务", ((TextView) view(main, GoHomeFragment.class).findViewById(R.id.activity_title)).getText());

		login("13700000001"); // registration leaves an unread welcome message
		final MainActivity in = main();
		// dot reads the indicator inside the tab at index 3, and waitFor polls until the server's
		// unread count has made it visible.
		TestServer.waitFor(() -> dot(in).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, in.findViewById(R.id.id_home_msg_read).getVisibility());
		tab(in, 3);
		assertEquals("我的", ((TextView) view(in, MineFragment.class).findViewById(R.id.activity_title)).getText());
		// With a user logged in, switching to tab 3 shows the MineFragment title and queues no
		// other screen, so no login is started.
		assertEquals(null, shadowOf(in).getNextStartedActivity());

		// The first back press only shows the app_exit toast and keeps the activity open. The
		// second press finishes it, with no clock advance in between.
		in.onBackPressed();
		assertEquals(app.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(in.isFinishing());
		in.onBackPressed();
		assertTrue(in.isFinishing());
	}

	@Test
	public void homeShowsBannersAndNewsCachesThemAndEntriesOpenTheirScreens() {
		final MainActivity main = main();
		// Home counts as loaded only when both the banner pager and the news list have adapters;
		// the first load fills them from the server with two banners.
		TestServer.waitFor(() -> homeLoaded(main));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.jv_banner)).getAdapter().getCount());
		// Idling three seconds lets the top-news view show its entry before the title is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("金安箱上线", text(main, R.id.top_news_title));

		// the server cannot be reached: the cached banners and news show
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be restored before logging in later; setting
		// it to null makes the app see no connection.
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		// A MainActivity built offline must still fill both views, so the two banners here come
		// from what the earlier online load cached.
		final MainActivity offline = main();
		TestServer.waitFor(() -> homeLoaded(offline));
		assertEquals(2, ((ViewPager) offline.findViewById(R.id.jv_banner)).getAdapter().getCount());

		// Without a user, the box and image entries lead to login, while the FAQ entry opens
		// directly and the phone entry starts ACTION_DIAL with tel: followed by the link_number
		// string.
		click(offline, R.id.iv_home_wfbox);
		opened(offline, LoginActivity.class);
		click(offline, R.id.rl_home_img);
		opened(offline, LoginActivity.class);
		click(offline, R.id.pll_home_normal_problem);
		opened(offline, CommonQuestionActivity.class);
		click(offline, R.id.pll_home_call_num);
		Intent dial = shadowOf(offline).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + app.getString(R.string.link_number), dial.getDataString());

		// Connectivity is restored first because logging in goes through the server.
		shadowOf(network).setActiveNetworkInfo(connected);
		login("13700000002");
		MainActivity in = main();
		// ids and screens are parallel arrays: tapping ids[i] must open screens[i], for example
		// iv_home_dostorage opens DealCaseActivity. Because opened consumes one intent per call,
		// an extra or missing start would shift every later pair.
		int[] ids = { R.id.iv_home_dostorage, R.id.iv_home_wfbox, R.id.iv_home_jacase, R.id.iv_home_pack,
				R.id.bt_home_shop_looking, R.id.bt_home_room_count, R.id.bt_home_goods_pick, R.id.pll_home_chat_online };
		Class<?>[] screens = { DealCaseActivity.class, WfBoxActivity.class, JaCaseActivity.class,
				PackageReceivedActivity.class, FindStoresActivity.class, RoomCountActivity.class,
				LogisticServiceActivity.class, ChatOnlineActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(in, ids[i]);
			opened(in, screens[i]);
		}
		// The location entry is started for a result, so it is read from the for-result queue
		// instead of with opened.
		click(in, R.id.ll_home_location);
		assertEquals(LocationActivity.class.getName(), shadowOf(in).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void locatedCityIsTheTitleAndIsKeptWithoutTheShiSuffix() {
		// Permissions, a last-known GPS fix and a geocoder result are all set before MainActivity
		// is built, because building it starts LocationService, which reads them.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.3);
		fix.setLongitude(114.17);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("香港"); // no 市 at the end (S19)
		shadowOf(GeoCoder.getAndroidGeocoder()).setFromLocation(Collections.singletonList(address));

		final MainActivity main = main();
		// Building the activity only queues the service intent. The test takes that intent and
		// runs LocationService itself through create and startCommand.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		// The title becomes the geocoded locality once the service answers. The same name is
		// stored in preferences under "city" and as the chosen city.
		TestServer.waitFor(() -> "香港".equals(text(main, R.id.activity_title)));
		assertEquals("香港", AbSharedUtil.getString(app, "city"));
		assertEquals("香港", BaseApplication.getChoicedCity());
	}

	@Test
	public void aSecondStartOfTheLocationServiceLocatesOnce() throws Exception {
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(
				LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
		Address address = new Address(Locale.CHINA);
		address.setLocality("深圳市");
		shadowOf(GeoCoder.getAndroidGeocoder()).setFromLocation(Collections.singletonList(address));
		// A one-element array serves as a counter the anonymous handler can change, since captured
		// locals must be effectively final.
		final int[] answers = new int[1];
		// setHandler redirects where the service reports; this handler counts only LOCATION_SUCC
		// messages.
		LocationService.setHandler(new android.os.Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// only located cities count: an earlier test's service may still time out here
				if (msg.what == com.brirenia.chinaselfstorage.global.Constant.LOCATION_SUCC) {
					answers[0]++;
				}
			}
		});
		// both starts before the main looper runs (the controller's startCommand idles it, so the first
		// start's city could come before the second start on a fast machine)
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		// Calling onStartCommand directly on the instance does not idle the main looper, so both
		// starts happen before any answer can be handled.
		service.onStartCommand(null, 0, 1);
		service.onStartCommand(null, 0, 2);
		// After the first city arrives, a 300 ms sleep and a looper idle give any second answer
		// time to land; exactly one must have been counted.
		TestServer.waitFor(() -> answers[0] > 0);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(1, answers[0]);
	}

	@Test
	public void chooseACityFromHotCitiesOrTheFilteredList() {
		// The chosen city is cleared so confirm has nothing selected. With the network off the
		// screen receives no cities, so the typed "bei" has nothing to filter.
		BaseApplication.setChoicedCity(null);
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		final LocationActivity empty = Robolectric.buildActivity(LocationActivity.class).setup().get();
		((TextView) empty.findViewById(R.id.et_input_city)).setText("bei"); // no cities came: nothing to filter
		// The network is back before confirm is tapped. Confirm with no city shows the 请选择城市 toast
		// and leaves the screen open.
		shadowOf(network).setActiveNetworkInfo(connected);
		click(empty, R.id.action_bar_right);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		final LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
		final ListView list = (ListView) location.findViewById(R.id.country_lvcountry);
		// The city list gets its adapter only after the server answers, and the hot-city grid then
		// holds two cities.
		TestServer.waitFor(() -> list.getAdapter() != null);
		GridView hot = (GridView) location.findViewById(R.id.gv_location);
		BaseAdapter hotAdapter = (BaseAdapter) hot.getAdapter();
		assertEquals(2, hotAdapter.getCount());
		// a recycled cell shows its own city (S21)
		View cell = hotAdapter.getView(0, null, hot);
		// Cell 0 is passed back as the convertView for position 1, so the adapter must rebind its
		// text rather than keep 上海.
		assertEquals("上海", ((CheckedTextView) cell).getText().toString());
		assertEquals("深圳", ((CheckedTextView) hotAdapter.getView(1, cell, hot)).getText().toString());
		// The list has a header, so ListView wraps the sorted adapter in a HeaderViewListAdapter,
		// and counts are read from the wrapped adapter.
		BaseAdapter sorted = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(3, sorted.getCount()); // B, G, S

		((TextView) location.findViewById(R.id.et_input_city)).setText("bei");
		// A Latin-letter input and a Chinese-character input each narrow the three cities to one,
		// and clearing the text restores all three.
		assertEquals(1, sorted.getCount());
		((TextView) location.findViewById(R.id.et_input_city)).setText("广");
		assertEquals(1, sorted.getCount());
		((TextView) location.findViewById(R.id.et_input_city)).setText("");
		assertEquals(3, sorted.getCount());

		// Clicking hot position 1 selects 深圳 as the title. Confirm then finishes with result code
		// 101 and stores the city as chosen and under "recent_city".
		hot.performItemClick(cell, 1, 1);
		assertEquals("深圳", text(location, R.id.activity_title));
		click(location, R.id.action_bar_right);
		assertTrue(location.isFinishing());
		assertEquals(101, shadowOf(location).getResultCode());
		assertEquals("深圳", BaseApplication.getChoicedCity());
		assertEquals("深圳", AbSharedUtil.getString(app, "recent_city"));
	}

	@Test
	public void faqShowsQuestionsGroupedByType() {
		Activity faq = Robolectric.buildActivity(CommonQuestionActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.id_frag_commque_el);
		// The FAQ list gets its adapter after the server answers; the questions fall into two type
		// groups holding three in total.
		TestServer.waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2 + 1, list.getExpandableListAdapter().getChildrenCount(0)
				+ list.getExpandableListAdapter().getChildrenCount(1));
	}

	@Test
	public void messagesAreListedAndAllMarkedReadSoTheDotGoes() {
		// Registering this user leaves one unread welcome message, which the list below shows.
		login("13700000003");
		Activity messages = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
		final ListView list = (ListView) messages.findViewById(R.id.lv_my_msg);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("我的消息", text(messages, R.id.activity_title));
		// binding a row signals no data change, which would lay the list out and bind it again
		final int[] changes = new int[1];
		// The observer counts data-change notifications raised while row 0 is bound, and the count
		// must stay at zero.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		TestServer.row(list, 0);
		assertEquals(0, changes[0]);

		// After the message screen has run, a newly built MainActivity must hide the home unread
		// marker (INVISIBLE) and remove the tab dot (GONE).
		final MainActivity main = main();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		TestServer.waitFor(() -> main.findViewById(R.id.id_home_msg_read).getVisibility() == View.INVISIBLE
				&& dot(main).getVisibility() == View.GONE);
	}

	@Test
	public void doorToDoorTabShowsItsBannersAndAsksLoginForBoxesAndCases() {
		final MainActivity main = main();
		tab(main, 2);
		// view finds the GoHomeFragment's root by type, and its banner holds one page once loaded.
		View goHome = view(main, GoHomeFragment.class);
		final ViewPager banner = (ViewPager) goHome.findViewById(R.id.jv_banner);
		TestServer.waitFor(() -> banner.getAdapter() != null);
		assertEquals(1, banner.getAdapter().getCount());
		// all four buttons stand above the tab bar
		View fourth = goHome.findViewById(R.id.bt_door2door_service);
		// getLocationInWindow fills [x, y]. The fourth button's y plus its height must not pass
		// the tab bar's y.
		int[] fourthAt = new int[2], tabsAt = new int[2];
		fourth.getLocationInWindow(fourthAt);
		main.findViewById(R.id.tab_widget).getLocationInWindow(tabsAt);
		assertTrue(fourthAt[1] + fourth.getHeight() <= tabsAt[1]);
		// Without a user, the box and case buttons lead to login, while pack and service open
		// their screens directly. After login, the same fragment view opens the box and case
		// screens.
		goHome.findViewById(R.id.bt_door2door_wfbox).performClick();
		opened(main, LoginActivity.class); // S22
		goHome.findViewById(R.id.bt_door2door_jacase).performClick();
		opened(main, LoginActivity.class);
		goHome.findViewById(R.id.bt_door2door_pack).performClick();
		opened(main, PackageReceivedActivity.class);
		goHome.findViewById(R.id.bt_door2door_service).performClick();
		opened(main, LogisticServiceActivity.class);

		login("13700000004");
		goHome.findViewById(R.id.bt_door2door_wfbox).performClick();
		opened(main, WfBoxActivity.class);
		goHome.findViewById(R.id.bt_door2door_jacase).performClick();
		opened(main, JaCaseActivity.class);

		Activity service = Robolectric.buildActivity(LogisticServiceActivity.class).setup().get();
		assertEquals("物流服务", text(service, R.id.activity_title));
		// TestActivity only has to build and contain a title view.
		assertNotNull(Robolectric.buildActivity(TestActivity.class).setup().get().findViewById(R.id.activity_title));
	}

	@Test
	public void closingTheMainScreenStopsTheDoorToDoorCarousel() throws Exception {
		// The controller is kept so the activity can be driven through pause, stop and destroy
		// afterwards.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		tab(c.get(), 2);
		final ViewPager banner = (ViewPager) view(c.get(), GoHomeFragment.class).findViewById(R.id.jv_banner);
		TestServer.waitFor(() -> banner.getAdapter() != null);
		// Fragment index 1 is taken as the door-to-door fragment, once tab 2 has been opened.
		Object goHome = c.get().getSupportFragmentManager().getFragments().get(1);
		c.pause().stop().destroy();
		// The private handler field is read by reflection. After destroy it must hold no pending
		// message with what equal to Integer.MAX_VALUE - 1, which this test takes as the carousel
		// still running.
		java.lang.reflect.Field handler = GoHomeFragment.class.getDeclaredField("handler");
		handler.setAccessible(true);
		assertFalse(((android.os.Handler) handler.get(goHome)).hasMessages(Integer.MAX_VALUE - 1));
	}

	@Test
	public void pushClientIdIsKeptForLoginAndAPushMessageOffersReLogin() {
		// Building MainActivity and idling lets the push client id be registered; the app must
		// keep the same id in preferences under "cid".
		main();
		ShadowLooper.idleMainLooper();
		String cid = PushManager.getInstance().getClientid(app);
		assertNotNull(cid);
		assertEquals(cid, AbSharedUtil.getString(app, "cid"));

		login("13700000005");
		// A "logout" push delivered after login must start UserLogOutActivity from the
		// application.
		PushManager.getInstance().deliver(app, "logout");
		ShadowLooper.idleMainLooper();
		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(UserLogOutActivity.class.getName(), notice.getComponent().getClassName());
		// Building that screen must already have removed the stored user and shown a
		// SweetAlertDialog that cannot be cancelled.
		Activity logOut = Robolectric.buildActivity(UserLogOutActivity.class, notice).setup().get();
		assertEquals(null, UserDao.getUser(app));
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		// Confirming opens login after a short delay, prefilled with the removed user's mobile,
		// and finishes the log-out screen.
		dialog.findViewById(R.id.confirm_button).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent relogin = opened(logOut, LoginActivity.class);
		assertEquals("13700000005", relogin.getStringExtra("user_name"));
		assertTrue(logOut.isFinishing());
	}

	@Test
	public void recreatedScreensShowTheirScreenOnce() {
		login("13700000006");
		// Each screen is recreated through TestServer.fragmentsAfterRecreate and must report
		// exactly one fragment, with the class name as the failure message.
		for (Class<? extends BaseActivity> screen : Arrays.asList(CommonQuestionActivity.class, LocationActivity.class,
				LogisticServiceActivity.class, MineMessageActivity.class)) {
			assertEquals(screen.getSimpleName(), 1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(screen)));
		}
	}

	// ------------------------------------------------------------------ helpers

	private MainActivity main() {
		// setup runs the activity from creation until it is visible, and each call makes a new
		// instance.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static View view(MainActivity main, Class<?> fragment) {
		// Returns the view of the first attached fragment of the given type and throws an
		// AssertionError naming the class when none matches.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(fragment.getSimpleName());
	}

	private static View dot(MainActivity main) {
		// The dot is looked up inside the child at index 3 of tab_widget, so the tab bar's child
		// order decides which tab is read.
		return ((android.view.ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(3).findViewById(R.id.indicate_img);
	}

	private static boolean homeLoaded(MainActivity main) {
		return ((ViewPager) main.findViewById(R.id.jv_banner)).getAdapter() != null
				&& ((ListView) main.findViewById(R.id.lv_home_advice)).getAdapter() != null;
	}

	/**
	 * index is the child position in tab_widget, counted from 0. Idling after the click lets the
	 * posted fragment switch run.
	 */
	private static void tab(MainActivity main, int index) {
		((android.view.ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(index).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Idling after the click lets posted work run before the next assertion.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Takes the next started intent off the shadow's queue, so each call consumes one. A null
	 * intent fails with the expected screen's name, and the intent is returned so callers can read
	 * its extras.
	 */
	private static Intent opened(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing opened, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Registers a user at the server, logs in and keeps the user as the app does. */
	private User login(String mobile) {
		return TestServer.logIn(mobile);
	}

}

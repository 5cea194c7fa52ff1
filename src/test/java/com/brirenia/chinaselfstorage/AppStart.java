/*
 * Runs the app's start in Robolectric with native graphics. Every guide page of the splash screen
 * is saved and swiped. The activity the splash screen then starts is built as the launch screen.
 * The launch screen's next activity is built as the main screen once its banner and advice list
 * have adapters. For each step, show draws the window into a PNG under target/start and prints the
 * visible texts.
 */
package com.brirenia.chinaselfstorage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.activity.LauchActivity;
import com.brirenia.chinaselfstorage.activity.MainActivity;
import com.brirenia.chinaselfstorage.activity.SplashActivity;
import com.brirenia.chinaselfstorage.widget.jazzviewpager.JazzyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The start (README): launcher, guide pages, launch screen, main screen, as a phone runs them; screenshots in target/start/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestServer.start();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		JazzyViewPager pager = (JazzyViewPager) splash.findViewById(R.id.jv_splash);
		// Takes one screenshot per page, then swipes; the swipe after the last page is expected to
		// make the splash screen start the launch screen.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			show(splash, "1-guide-" + (page + 1));
			swipe(pager);
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity lauch = Robolectric.buildActivity(LauchActivity.class, next).setup().get();
		show(lauch, "2-launch");
		// Advances the main looper by three seconds so the launch screen's delayed tasks run and
		// start the next activity.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		next = shadowOf(lauch).getNextStartedActivity();
		final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TestServer.waitFor(() -> ((ViewPager) main.findViewById(R.id.jv_banner)).getAdapter() != null
				&& ((ListView) main.findViewById(R.id.lv_home_advice)).getAdapter() != null);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Gives background threads half a second to post their results, which the following idle
		// runs before the screenshot.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		show(main, "3-main");
	}

	/** A finger drag from right to left across the pager. */
	private static void swipe(View pager) {
		long t = SystemClock.uptimeMillis();
		// Example with a 480 px wide pager: the finger goes down at x=432, moves 38.4 px every 10
		// ms for ten moves to reach x=48, and lifts there at 110 ms.
		float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.08f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
		// Lets the page settle before the next screenshot.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static void show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/start/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println("[" + activity.getClass().getSimpleName() + "] " + file + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false when this view or any ancestor is hidden, so the texts of hidden parts
		// are left out.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

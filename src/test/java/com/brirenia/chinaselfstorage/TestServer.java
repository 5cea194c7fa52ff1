package com.brirenia.chinaselfstorage;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.api.CallAPI;
import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.api.request.login.LoginRequest;
import com.brirenia.chinaselfstorage.api.request.register.GetCodeRequest;
import com.brirenia.chinaselfstorage.api.request.register.RegisterRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.StorageServer;

/**
 * The server stand-in for the tests, a wait for the asynchronous replies that loopj hands to the main looper, a
 * request sent as the screens send it, the screens' texts as the tests read and type them, and a pull-up.
 */
public class TestServer {

	public static StorageServer start() {
		try {
			return StorageServer.start(Constant.SERVICE_PORT);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** Sends the request as the screens do and waits for its reply; a failed request fails the test. */
	@SuppressWarnings("unchecked")
	public static <R extends APIResponse> R send(CallAPI<R> request) {
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		request.start(RuntimeEnvironment.getApplication(), new APIResponseHandler<R>() {
			@Override
			public void handleResponse(R response) {
				reply.set(response);
			}

			@Override
			public void handleError(String className, String error) {
				reply.set(error);
			}
		});
		waitFor(() -> reply.get() != null);
		if (!(reply.get() instanceof APIResponse)) {
			throw new AssertionError("request failed: " + reply.get());
		}
		return (R) reply.get();
	}

	/** Registers the mobile with its SMS code, logs in and keeps the user as the login screen does. */
	public static User logIn(String mobile) {
		send(new GetCodeRequest(mobile));
		send(new RegisterRequest("张三", mobile, start().codeFor(mobile), "pwd123"));
		User user = send(new LoginRequest(mobile, "pwd123", null)).getUser();
		UserDao.saveUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The message of the dialog shown last, or null when no dialog with a message shows. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView content = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.content_text);
		return content == null ? null : content.getText().toString();
	}

	/** Scrolls the list to its end, then a finger pulls its refresh layout up. */
	public static void pullUp(Activity a, int listId, int layoutId) {
		((AbsListView) a.findViewById(listId)).scrollListBy(10000);
		drag(a.findViewById(layoutId), 600, 400, 200);
	}

	/** A finger pulls the refresh layout down. */
	public static void pullDown(View v) {
		drag(v, 10, 400, 400);
	}

	private static void drag(View v, float downY, float moveY, float upY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, downY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, moveY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, upY, 0));
	}

	/** The fragments a screen holds once set up and then recreated, as after a rotation. */
	public static int fragmentsAfterRecreate(ActivityController<? extends FragmentActivity> c) {
		return c.setup().recreate().get().getSupportFragmentManager().getFragments().size();
	}

	/** The list's row as its adapter makes it. */
	public static View row(AdapterView<?> list, int position) {
		return ((ListAdapter) list.getAdapter()).getView(position, null, list);
	}
}

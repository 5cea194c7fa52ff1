package com.brirenia.chinaselfstorage.account;

import static com.brirenia.chinaselfstorage.TestServer.send;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.api.request.login.LoginRequest;
import com.brirenia.chinaselfstorage.api.request.register.GetCodeRequest;
import com.brirenia.chinaselfstorage.api.request.register.RegisterRequest;
import com.brirenia.chinaselfstorage.api.response.login.LoginResponse;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StorageServer;

/** Shared steps of the account tests: a user registered through the server stand-in, screens, typing. */
class Users {

	/** Registers the mobile on the server, logs in and keeps the user as the app does. */
	static User loggedIn(StorageServer server, String mobile, String pwd) {
		send(new GetCodeRequest(mobile));
		assertEquals(100, send(new RegisterRequest("张三", mobile, server.codeFor(mobile), pwd)).getStatus());
		LoginResponse login = send(new LoginRequest(mobile, pwd, null));
		assertEquals(100, login.getStatus());
		UserDao.saveUser(RuntimeEnvironment.getApplication(), login.getUser());
		return login.getUser();
	}

	static <A extends Activity> A open(Class<A> screen, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		}
		A activity = Robolectric.buildActivity(screen, intent).setup().get();
		TestServer.waitFor(() -> true);
		return activity;
	}

	/** Taps the view and waits until the toast shows. */
	static void tapForToast(Activity a, int id, String toast) {
		ShadowToast.reset();
		View v = a.findViewById(id);
		v.performClick();
		TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}
}

package com.brirenia.chinaselfstorage.stores;

import static com.brirenia.chinaselfstorage.TestServer.send;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.api.request.login.LoginRequest;
import com.brirenia.chinaselfstorage.api.request.register.GetCodeRequest;
import com.brirenia.chinaselfstorage.api.request.register.RegisterRequest;
import com.brirenia.chinaselfstorage.api.response.login.LoginResponse;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import standin.StorageServer;

/** The home tab as a user sees it, and a user registered and logged in through the server. */
class Home {

	/** Registers the mobile, logs in and keeps the user as the app does. */
	static void login(String mobile) {
		StorageServer server = TestServer.start();
		send(new GetCodeRequest(mobile));
		send(new RegisterRequest("客户", mobile, server.codeFor(mobile), "secret1"));
		LoginResponse login = send(new LoginRequest(mobile, "secret1", null));
		Context app = RuntimeEnvironment.getApplication();
		UserDao.saveUser(app, login.getUser());
	}

	/** Shows the home tab, taps the view and returns the screen it opens. */
	static Intent tap(int id) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeFragment home = new HomeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		home.getView().findViewById(id).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}
}

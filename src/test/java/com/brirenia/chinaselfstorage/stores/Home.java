package com.brirenia.chinaselfstorage.stores;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.fragment.HomeFragment;

import org.robolectric.Robolectric;



/** The home tab as a user sees it, and a user registered and logged in through the server. */
class Home {

	/** Registers the mobile, logs in and keeps the user as the app does. */
	static void login(String mobile) {
		TestServer.logIn(mobile);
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

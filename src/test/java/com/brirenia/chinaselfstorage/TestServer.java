package com.brirenia.chinaselfstorage;

import static org.junit.Assert.fail;

import com.brirenia.chinaselfstorage.global.Constant;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.StorageServer;

/** The server stand-in for the tests, and a wait for the asynchronous replies that loopj hands to the main looper. */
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
}

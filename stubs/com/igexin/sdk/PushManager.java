// Stand-in for Getui push 2 (com.igexin.sdk.PushManager, not served by any registry), written from the
// project's call: there is no push service to start.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}
}

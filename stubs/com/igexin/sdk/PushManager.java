// Stand-in for Getui push 2 (com.igexin.sdk.PushManager, not served by any registry), written from the
// project's call: there is no push service. initialize hands the app a client id through the receiver its
// manifest declares for ACTION_PUSH (extra "action" = GET_CLIENTID, "clientid"); deliver hands it a push
// message the same way (extra "action" = GET_MSG_DATA, "payload").
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	public static final String ACTION_PUSH = "com.igexin.sdk.action.PUSH";
	public static final int GET_MSG_DATA = 10001;
	public static final int GET_CLIENTID = 10002;

	private static final PushManager instance = new PushManager();
	private String clientId;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		context.sendBroadcast(new Intent(ACTION_PUSH).setPackage(context.getPackageName())
				.putExtra("action", GET_CLIENTID).putExtra("clientid", clientId));
	}

	public String getClientid(Context context) {
		return clientId;
	}

	/** A message from the push service. */
	public void deliver(Context context, String payload) {
		context.sendBroadcast(new Intent(ACTION_PUSH).setPackage(context.getPackageName())
				.putExtra("action", GET_MSG_DATA).putExtra("payload", payload.getBytes()));
	}
}

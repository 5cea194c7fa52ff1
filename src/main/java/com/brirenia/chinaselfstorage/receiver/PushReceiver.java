/*
 * Handles broadcasts from the Getui push SDK, branching on the integer extra "action". A client-id
 * broadcast stores the id in shared preferences and in BaseApplication. A message broadcast opens
 * UserLogOutActivity, but only while a user is stored through UserDao.
 */
package com.brirenia.chinaselfstorage.receiver;

import ab.util.AbSharedUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.brirenia.chinaselfstorage.activity.UserLogOutActivity;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.db.dao.UserDao;

/**
 * 个推消息接收: 保存个推的clientid(登录时发送给服务器), 收到推送消息(账号在另一台设备登录)时打开下线提示.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than the two handled values, including a missing extra (0), is ignored.
		int action = intent.getIntExtra("action", 0);
		if (action == PushManager.GET_CLIENTID) {
			String cid = intent.getStringExtra("clientid");
			// Saved to preferences as well as to the application, so the id is still available
			// after the process restarts.
			AbSharedUtil.putString(context, "cid", cid);
			BaseApplication.setCid(cid);
		} else if (action == PushManager.GET_MSG_DATA && UserDao.getUser(context) != null) {
			Intent logOut = new Intent(context, UserLogOutActivity.class);
			// Needed because the activity is started from a receiver context, not from an
			// activity.
			logOut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(logOut);
		}
	}
}

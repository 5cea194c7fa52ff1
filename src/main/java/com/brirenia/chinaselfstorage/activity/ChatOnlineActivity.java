/*
 * Shows a ChatOnlineFragment inside the base layout's main container.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.ChatOnlineFragment;

public class ChatOnlineActivity extends BaseActivity {

	private ChatOnlineFragment chatOnlineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, since the restored fragment manager already holds the chat
		// fragment.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag() {
		chatOnlineFragment = new ChatOnlineFragment();
		addFrag(chatOnlineFragment, R.id.main_activity_layout);
	}

	/**
	 * Does nothing beyond BaseActivity.onDestroy, which still passes this activity to AppManager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

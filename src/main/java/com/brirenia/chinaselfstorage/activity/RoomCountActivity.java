/*
 * Shows a new RoomCountFragment in main_activity_layout on first creation.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.RoomCountFragment;

/**
 * 存物详情
 */
public class RoomCountActivity extends BaseActivity {

	private RoomCountFragment roomCountFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No fragment is added when saved state is present; roomCountFragment then stays null.
		if (savedInstanceState == null)
			addFrag();
	}

	private void addFrag() {
		roomCountFragment = new RoomCountFragment();
		addFrag(roomCountFragment, R.id.main_activity_layout);
	}
}

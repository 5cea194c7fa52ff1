/*
 * Hosts a MinePersonInfoFragment in main_activity_layout and adds it only on a fresh start, so a
 * restored fragment is not doubled. Configuration changes are passed straight to the base class.
 */
package com.brirenia.chinaselfstorage.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.MinePersonInfoFragment;

public class MinePersonInfoActivity extends BaseActivity {

	private MinePersonInfoFragment minePersonInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	/**
	 * A fresh fragment is added to main_activity_layout on a fresh start.
	 */
	private void addFrag() {
		minePersonInfoFragment = new MinePersonInfoFragment();
		addFrag(minePersonInfoFragment, R.id.main_activity_layout);
	}

	/**
	 * Only forwards to super; Android calls this only for changes the manifest declares this
	 * activity handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}

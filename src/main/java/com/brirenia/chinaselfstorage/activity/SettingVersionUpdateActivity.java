package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.SettingVersionFragment;

public class SettingVersionUpdateActivity extends BaseActivity {

	private SettingVersionFragment settingVersionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	/**
	 * Builds a new fragment on a fresh start and places it in main_activity_layout through
	 * BaseActivity's two-argument addFrag.
	 */
	private void addFrag() {
		settingVersionFragment = new SettingVersionFragment();
		addFrag(settingVersionFragment, R.id.main_activity_layout);
	}

}

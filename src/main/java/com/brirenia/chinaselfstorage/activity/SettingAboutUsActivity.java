/*
 * Shows a new SettingAboutUsFragment in main_activity_layout on first creation.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.SettingAboutUsFragment;

public class SettingAboutUsActivity extends BaseActivity {
	
	private SettingAboutUsFragment settingAboutFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adding is skipped when restoring from saved state, leaving settingAboutFragment null.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

private void addFrag() {
	settingAboutFragment = new SettingAboutUsFragment();
	addFrag(settingAboutFragment, R.id.main_activity_layout);
    }
}

/*
 * Shows a new SettingFeedBackFragment in main_activity_layout when the activity first starts.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.SettingFeedBackFragment;

public class SettingFeedBackActivity extends BaseActivity {
	
     private SettingFeedBackFragment settingFeedBackFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a recreate from saved state no fragment is added and settingFeedBackFragment stays
		// null.
		if (savedInstanceState == null) {
			addFrg();
		}
	}

	private void addFrg() {
		settingFeedBackFragment = new SettingFeedBackFragment();
		addFrag(settingFeedBackFragment,R.id.main_activity_layout);
	   }

}

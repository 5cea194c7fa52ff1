/*
 * Shows a JaCaseGetFragment in the container set up by BaseActivity, through the local helper
 * addFrg.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.JaCaseGetFragment;

public class JaCaseGetActivity extends BaseActivity {

	private JaCaseGetFragment jaCaseGetFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, because the saved fragment is restored without help.
		if (savedInstanceState == null) {
			addFrg();
		}
	}

	private void addFrg() {
		jaCaseGetFragment = new JaCaseGetFragment();
		addFrag(jaCaseGetFragment, R.id.main_activity_layout);
	}

}

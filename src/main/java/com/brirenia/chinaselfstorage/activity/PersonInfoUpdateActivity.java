/*
 * Shows a new PersonInfoUpdateFragment in main_activity_layout when the activity first starts.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.PersonInfoUpdateFragment;

/**
 * 我的页面编辑个人信息的界面
 */
public class PersonInfoUpdateActivity extends BaseActivity {

	private PersonInfoUpdateFragment personInfoUpdateFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With saved state present nothing is added here, and personInfoUpdateFragment remains
		// null.
		if (savedInstanceState == null) {
			addFrg();
		}
	}

	private void addFrg() {
		personInfoUpdateFragment = new PersonInfoUpdateFragment();
		addFrag(personInfoUpdateFragment,R.id.main_activity_layout);
	}
}

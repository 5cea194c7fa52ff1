/*
 * Shows a new PersonalInfoModifyFragment in main_activity_layout when the activity first starts.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.PersonalInfoModifyFragment;

/**
 * 个人中心
 */
public class PersonalInfoModifyActivity extends BaseActivity {

	private PersonalInfoModifyFragment personalInfoModifyFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null saved state skips adding, leaving personalInfoModifyFragment null.
		if (savedInstanceState == null) {
			addFrg();
		}
	}

	private void addFrg() {
		personalInfoModifyFragment = new PersonalInfoModifyFragment();
		addFrag(personalInfoModifyFragment,R.id.main_activity_layout);
	}
}

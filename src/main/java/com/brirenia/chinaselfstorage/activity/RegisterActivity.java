/*
 * Shows a new RegisterFragment in main_activity_layout on first creation.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.RegisterFragment;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
	
	private RegisterFragment registerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Nothing is added on a recreate from saved state; registerFragment then stays null.
		if (savedInstanceState == null) {
			addFrag();
		}
		
	}
	
	private void addFrag() {
		registerFragment = new RegisterFragment();
		addFrag(registerFragment,R.id.main_activity_layout);
	}
}

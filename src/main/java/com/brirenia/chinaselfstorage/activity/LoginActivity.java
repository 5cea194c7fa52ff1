/*
 * Initialises ShareSDK, then hosts a LoginFragment in main_activity_layout. On destroy it removes
 * the account of the fragment's plat, if one was set.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {

	private LoginFragment loginFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		addFrg();
	}

	private void addFrg() {
		loginFragment = new LoginFragment();
		addFrag(loginFragment, R.id.main_activity_layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception thrown while reaching or removing the account is swallowed, so onDestroy
		// always completes.
		try {
			if (loginFragment.plat != null) {
				loginFragment.plat.removeAccount();
			}
		} catch (Exception e) {

		}

	}

}

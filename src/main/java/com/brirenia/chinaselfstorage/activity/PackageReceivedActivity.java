/*
 * Hosts a PackageReceivedFragment and, on back, finishes with result code 33 if the fragment's
 * type is non-empty.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.PackageReceivedFragment;

public class PackageReceivedActivity extends BaseActivity{

	private PackageReceivedFragment packageReceivedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFrag();
	}

	private void addFrag() {
		packageReceivedFragment = new PackageReceivedFragment();
		addFrag(packageReceivedFragment, R.id.main_activity_layout);
	}
	
	@Override
	public void onBackPressed() {
		// type is read at back-press time; when it is empty or null no result is set, so the
		// caller gets the default.
		if(!TextUtils.isEmpty(packageReceivedFragment.type)){
			setResult(33);
		}
		finish();
	}
}

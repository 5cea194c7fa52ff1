/*
 * Shows a new PackageReceivedSureOrderFragment in main_activity_layout on first creation.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.PackageReceivedSureOrderFragment;

public class PackageReceivedSureOrderActivity extends BaseActivity {

	private PackageReceivedSureOrderFragment packageReceivedSureOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No fragment is added when restoring from saved state; the field then stays null.
		if (savedInstanceState == null)
			addFrag();
	}

	private void addFrag() {
		packageReceivedSureOrderFragment = new PackageReceivedSureOrderFragment();
		addFrag(packageReceivedSureOrderFragment, R.id.main_activity_layout);
	}
}

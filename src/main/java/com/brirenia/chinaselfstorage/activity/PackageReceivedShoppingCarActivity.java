/*
 * Shows a new PackageReceivedShoppingCarFragment in main_activity_layout on first creation.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.PackageReceivedShoppingCarFragment;

public class PackageReceivedShoppingCarActivity extends BaseActivity {

	private PackageReceivedShoppingCarFragment packageReceivedShoppingCarFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when recreated from saved state, so no second fragment is added and the field
		// then stays null.
		if (savedInstanceState == null)
			addFrag();
	}

	private void addFrag() {
		packageReceivedShoppingCarFragment = new PackageReceivedShoppingCarFragment();
		addFrag(packageReceivedShoppingCarFragment, R.id.main_activity_layout);
	}
}

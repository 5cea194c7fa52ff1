/*
 * Screen that holds a DealCaseFragment in the main container of the base layout.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.DealCaseFragment;

public class DealCaseActivity extends BaseActivity {
	private DealCaseFragment dealCaseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// addFrag relies on super.onCreate having set the container.
		if (savedInstanceState == null)
			addFrag();
	}

	/**
	 * Keeps a reference to the new fragment, although the fragment manager takes over its
	 * lifecycle once it is added.
	 */
	private void addFrag() {
		dealCaseFragment = new DealCaseFragment();
		addFrag(dealCaseFragment, R.id.main_activity_layout);
	}
}

/*
 * Places a ConfirmOrderFragment in the shared layout's container when first launched.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.ConfirmOrderFragment;

public class ConfirmOrderActivity extends BaseActivity {

	private ConfirmOrderFragment confirmOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarding on the bundle stops a second fragment from being stacked after a configuration
		// change.
		if (savedInstanceState == null)
			addFrag();
	}

	private void addFrag() {
		confirmOrderFragment = new ConfirmOrderFragment();
		addFrag(confirmOrderFragment, R.id.main_activity_layout);
	}
}

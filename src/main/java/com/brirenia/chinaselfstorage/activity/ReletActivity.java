/*
 * Shows a new ReletFragment in main_activity_layout on first creation.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.ReletFragment;

/**
 * 续费详情
 */
public class ReletActivity extends BaseActivity {

	private ReletFragment reletFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With saved state the fragment is not added again, and reletFragment stays null.
		if (savedInstanceState == null)
			addFrag();
	}

	private void addFrag() {
		reletFragment = new ReletFragment();
		addFrag(reletFragment, R.id.main_activity_layout);
	}
}

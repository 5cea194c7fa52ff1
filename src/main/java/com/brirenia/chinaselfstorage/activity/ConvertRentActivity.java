/*
 * Places a ConvertRentFragment in the shared layout's container on first launch.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.ConvertRentFragment;

public class ConvertRentActivity extends BaseActivity {
	private ConvertRentFragment convertRentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarding on the bundle stops a second fragment from being stacked after recreation.
		if (savedInstanceState == null)
			addFrag();
	}

	private void addFrag() {
		convertRentFragment = new ConvertRentFragment();
		addFrag(convertRentFragment, R.id.main_activity_layout);
	}
}

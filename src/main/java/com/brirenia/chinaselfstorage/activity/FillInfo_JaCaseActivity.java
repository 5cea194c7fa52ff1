/*
 * Shows a FillInfo_JaCaseFragment in the main container of BaseActivity's layout.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.FillInfo_JaCaseFragment;

public class FillInfo_JaCaseActivity extends BaseActivity {

	private FillInfo_JaCaseFragment fillInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added on first creation only; after recreation the saved fragment returns on its own,
		// and adding again would duplicate it.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag() {
		fillInfoFragment = new FillInfo_JaCaseFragment();
		addFrag(fillInfoFragment, R.id.main_activity_layout);
	}
}

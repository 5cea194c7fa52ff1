/*
 * Shows a new ReletWfBoxFragment in main_activity_layout on first creation.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.ReletWfBoxFragment;

public class ReletWfBoxActivity extends BaseActivity {

	private ReletWfBoxFragment reletWfBoxFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on a recreate from saved state, so reletWfBoxFragment stays null then.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag() {
		reletWfBoxFragment = new ReletWfBoxFragment();
		addFrag(reletWfBoxFragment, R.id.main_activity_layout);
	}
}

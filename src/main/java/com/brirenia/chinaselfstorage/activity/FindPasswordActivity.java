/*
 * Hosts a FindPasswordFragment inside the container provided by the shared base layout.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.FindPasswordFragment;

public class FindPasswordActivity extends BaseActivity {

	private FindPasswordFragment findPsswordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when restoring, since the fragment manager recreates the fragment it already
		// held.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag() {
		findPsswordFragment = new FindPasswordFragment();
		addFrag(findPsswordFragment, R.id.main_activity_layout);
	}
}

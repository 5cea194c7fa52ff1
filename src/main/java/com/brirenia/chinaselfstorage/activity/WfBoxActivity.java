package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.WfBoxFragment;

public class WfBoxActivity extends BaseActivity {

	private WfBoxFragment wfBoxFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	/**
	 * Builds a new fragment on the first onCreate and places it in main_activity_layout; a
	 * recreated activity gets the saved one back.
	 */
	private void addFrag() {
		wfBoxFragment = new WfBoxFragment();
		addFrag(wfBoxFragment, R.id.main_activity_layout);
	}

}

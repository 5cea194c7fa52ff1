package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.WfBoxGetFragment;

public class WfBoxGetActivity extends BaseActivity {

	private WfBoxGetFragment boxGetFragment;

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
		boxGetFragment = new WfBoxGetFragment();
		addFrag(boxGetFragment, R.id.main_activity_layout);
	}

}

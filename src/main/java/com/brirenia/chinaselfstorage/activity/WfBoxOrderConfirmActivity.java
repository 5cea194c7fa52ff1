package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.WfBoxOrderConfirmFragment;

public class WfBoxOrderConfirmActivity extends BaseActivity {

	private WfBoxOrderConfirmFragment boxOrderConfirmFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	/**
	 * Builds a new fragment on the first onCreate and hosts it in main_activity_layout; a
	 * recreated activity gets the saved one back.
	 */
	private void addFrag() {
		boxOrderConfirmFragment = new WfBoxOrderConfirmFragment();
		addFrag(boxOrderConfirmFragment, R.id.main_activity_layout);
	}

}

/*
 * Shows a ChoicePlansFragment in the container that the shared base layout supplies.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.ChoicePlansFragment;

public class ChoicePlansActivity extends BaseActivity {

	private ChoicePlansFragment choicePlansFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fresh launch adds the fragment; on recreation the framework restores the existing
		// one, so another add would duplicate it.
		if (savedInstanceState == null)
			addFrag();
	}

	/**
	 * 向根Layout添加第一个Fragment
	 */
	private void addFrag() {
		choicePlansFragment = new ChoicePlansFragment();
		addFrag(choicePlansFragment, R.id.main_activity_layout);
	}
}

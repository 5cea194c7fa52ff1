/*
 * Shows a ChoiceShopFragment in the container that the shared base layout supplies.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.ChoiceShopFragment;

public class ChoiceShopActivity extends BaseActivity {
	private ChoiceShopFragment choiceShopFragment;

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
		choiceShopFragment = new ChoiceShopFragment();
		addFrag(choiceShopFragment, R.id.main_activity_layout);
	}
}

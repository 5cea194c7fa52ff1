/*
 * Puts a ChoiceJaCaseFragment into the container of the shared base layout when first created.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.ChoiceJaCaseFragment;

public class ChoiceJaCaseActivity extends BaseActivity {

	private ChoiceJaCaseFragment caseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check keeps a restored instance from adding a second fragment on top of the one
		// brought back from saved state.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	/**
	 * 向根Layout添加第一个Fragment
	 */
	private void addFrag() {
		caseFragment = new ChoiceJaCaseFragment();
		addFrag(caseFragment, R.id.main_activity_layout);
	}

}

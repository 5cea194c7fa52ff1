/*
 * Hosts a CommonQuestionFragment, added to the container set up by BaseActivity.onCreate.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.CommonQuestionFragment;

public class CommonQuestionActivity extends BaseActivity {

	private CommonQuestionFragment commonQuestionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity skips this, since its fragment manager already brings the question
		// fragment back.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag() {
		commonQuestionFragment = new CommonQuestionFragment();
		addFrag(commonQuestionFragment, R.id.main_activity_layout);
	}
}

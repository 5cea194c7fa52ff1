/*
 * Screen that holds a ChoiceWfBoxFragment in BaseActivity's main container.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.ChoiceWfBoxFragment;

public class ChoiceWfBoxActivity extends BaseActivity {
	private ChoiceWfBoxFragment choiceWfBoxFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds the fragment only when there is no saved state, because a recreated activity gets
		// the earlier fragment back.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag() {
		choiceWfBoxFragment = new ChoiceWfBoxFragment();
		addFrag(choiceWfBoxFragment, R.id.main_activity_layout);
	}
}

/*
 * Screen that puts a FindStoresFragment into the base layout's main container.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.FindStoresFragment;

public class FindStoresActivity extends BaseActivity {
	private FindStoresFragment findStoresFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the fragment is being restored, so no new one is added.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag() {
		findStoresFragment = new FindStoresFragment();
		addFrag(findStoresFragment, R.id.main_activity_layout);
	}
}

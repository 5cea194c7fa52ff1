package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.UpdateAddressFragment;

public class UpdateAddressActivity extends BaseActivity {

	private UpdateAddressFragment updateAddressFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	/**
	 * Builds a new fragment on a first onCreate and puts it into main_activity_layout; a
	 * recreated screen gets its fragment back from the saved state.
	 */
	private void addFrag() {
		updateAddressFragment = new UpdateAddressFragment();
		addFrag(updateAddressFragment, R.id.main_activity_layout);
	}

}

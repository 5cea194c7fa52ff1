package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.UpdateAddressFragment;

public class UpdateAddressActivity extends BaseActivity {

	private UpdateAddressFragment updateAddressFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFrag();
	}

	/**
	 * Builds a new fragment on every onCreate and puts it into main_activity_layout.
	 */
	private void addFrag() {
		updateAddressFragment = new UpdateAddressFragment();
		addFrag(updateAddressFragment, R.id.main_activity_layout);
	}

}

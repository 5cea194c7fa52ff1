/*
 * Screen that shows an AddressInfoFragment in the shared container that BaseActivity provides.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.AddressInfoFragment;

public class AddressInfoActivity extends BaseActivity {
	private AddressInfoFragment addressInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// the one it already holds, so adding again would stack a duplicate.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag() {
		addressInfoFragment = new AddressInfoFragment();
		// 添加frag
		addFrag(addressInfoFragment, R.id.main_activity_layout);
	}

}

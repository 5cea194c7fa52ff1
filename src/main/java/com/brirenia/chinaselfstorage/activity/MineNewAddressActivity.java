/*
 * Hosts a MineNewAddressFragment in main_activity_layout. It is added only when savedInstanceState
 * is null, so a restored activity keeps its existing fragment and does not add a second one.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.MineNewAddressFragment;

public class MineNewAddressActivity extends BaseActivity {
	
	private MineNewAddressFragment mineNewAddressFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	
	private void addFrag(){
		mineNewAddressFragment=new MineNewAddressFragment();
		addFrag(mineNewAddressFragment, R.id.main_activity_layout);
	}
}

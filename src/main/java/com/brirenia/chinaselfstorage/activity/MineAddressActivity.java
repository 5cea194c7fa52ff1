/*
 * Hosts a MineAddressFragment in main_activity_layout. It is added only when savedInstanceState is
 * null, so after a restore the fragment brought back by the system is kept and not duplicated.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.MineAddressFragment;

public class MineAddressActivity extends BaseActivity {
	
	private MineAddressFragment mineAddressFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}
	
	private void addFrag(){
		mineAddressFragment=new MineAddressFragment();
		addFrag(mineAddressFragment, R.id.main_activity_layout);
	}
	

}

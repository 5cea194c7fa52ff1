/*
 * Hosts a BackRentFragment, placed in the container laid out by BaseActivity.onCreate.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.BackRentFragment;

public class BackRentActivity extends BaseActivity {

	private BackRentFragment backRentFragment; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A null bundle marks a fresh start; a restored activity already gets its fragment back
		// from saved state.
		if (savedInstanceState == null)
			addFrag();
	}
	
	private void addFrag(){
		backRentFragment = new BackRentFragment();
		addFrag(backRentFragment, R.id.main_activity_layout);
	}
}

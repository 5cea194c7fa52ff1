/*
 * Holds a JaCaseReleteFragment in BaseActivity's main container, added through the helper addFrg.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.JaCaseReleteFragment;

public class JaCaseReleteActivity extends BaseActivity {
	
	private JaCaseReleteFragment jaCaseReleteFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on first creation; on recreation the fragment manager brings the fragment
		// back, so adding it again would duplicate it.
		if (savedInstanceState == null) {
			addFrg();
		}
	}
	
	private void addFrg(){
		jaCaseReleteFragment = new JaCaseReleteFragment();
		addFrag(jaCaseReleteFragment, R.id.main_activity_layout);
	}

}

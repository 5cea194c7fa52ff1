package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.MineAccountFragment;

/**
 * Hosts a new MineAccountFragment in main_activity_layout; it is added on a fresh start, a
 * restored one is kept.
 */
public class MineAccountActivity extends BaseActivity {
	
	private MineAccountFragment mineAccountFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag(){
		mineAccountFragment=new MineAccountFragment();
		addFrag(mineAccountFragment, R.id.main_activity_layout);
	}
}

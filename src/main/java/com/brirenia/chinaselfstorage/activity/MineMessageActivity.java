package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.MineMessageFragment;

/**
 * Hosts a new MineMessageFragment in main_activity_layout; it is added on a fresh start, a
 * restored one is kept.
 */
public class MineMessageActivity extends BaseActivity {
	
	private MineMessageFragment mineMessageFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}
	
	private void addFrag(){
		mineMessageFragment=new MineMessageFragment();
		addFrag(mineMessageFragment, R.id.main_activity_layout);
	}

}

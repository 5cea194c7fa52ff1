package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.MineMessageFragment;

/**
 * Hosts a new MineMessageFragment in main_activity_layout; a fresh one is added on every onCreate.
 */
public class MineMessageActivity extends BaseActivity {
	
	private MineMessageFragment mineMessageFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFrag();
	}
	
	private void addFrag(){
		mineMessageFragment=new MineMessageFragment();
		addFrag(mineMessageFragment, R.id.main_activity_layout);
	}

}

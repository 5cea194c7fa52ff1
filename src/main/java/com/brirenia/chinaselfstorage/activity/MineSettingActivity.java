package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.MineSettingFragment;

/**
 * Hosts a new MineSettingFragment in main_activity_layout; it is added on a fresh start, a
 * restored one is kept.
 */
public class MineSettingActivity extends BaseActivity {

	
	private MineSettingFragment mineSettingFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}
	
	private void addFrag(){
		mineSettingFragment=new MineSettingFragment();
		addFrag(mineSettingFragment, R.id.main_activity_layout);
	}
}

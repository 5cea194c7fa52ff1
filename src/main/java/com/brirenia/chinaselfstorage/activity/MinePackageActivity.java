package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.MinePackageFragment;

/**
 * Hosts a new MinePackageFragment in main_activity_layout; it is added on a fresh start, a
 * restored one is kept.
 */
public class MinePackageActivity extends BaseActivity {
	private MinePackageFragment minePakageFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}
	
	private void addFrag(){
		minePakageFragment=new MinePackageFragment();
		addFrag(minePakageFragment, R.id.main_activity_layout);
	}
}

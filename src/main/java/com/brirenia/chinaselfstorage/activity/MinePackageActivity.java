package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.MinePackageFragment;

/**
 * Hosts a new MinePackageFragment in main_activity_layout; a fresh one is added on every onCreate.
 */
public class MinePackageActivity extends BaseActivity {
	private MinePackageFragment minePakageFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFrag();
	}
	
	private void addFrag(){
		minePakageFragment=new MinePackageFragment();
		addFrag(minePakageFragment, R.id.main_activity_layout);
	}
}

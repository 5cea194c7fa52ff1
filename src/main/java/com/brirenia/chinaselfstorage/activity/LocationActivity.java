package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.LocationFragment;

/**
 * Hosts a new LocationFragment in main_activity_layout; it is added on a fresh start, a
 * restored one is kept.
 */
public class LocationActivity extends BaseActivity {

	private LocationFragment locationFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrag();
		}
	}
	
	private void addFrag(){
		locationFragment=new LocationFragment();
		addFrag(locationFragment, R.id.main_activity_layout);
	}

}

package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.LocationFragment;

/**
 * Hosts a new LocationFragment in main_activity_layout; a fresh one is added on every onCreate.
 */
public class LocationActivity extends BaseActivity {

	private LocationFragment locationFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFrag();
	}
	
	private void addFrag(){
		locationFragment=new LocationFragment();
		addFrag(locationFragment, R.id.main_activity_layout);
	}

}

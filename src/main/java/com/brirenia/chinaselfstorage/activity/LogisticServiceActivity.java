package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.LogisticsServiceFragment;

/**
 * Hosts a new LogisticsServiceFragment in main_activity_layout; it is added on a fresh start, a
 * restored one is kept.
 */
public class LogisticServiceActivity extends BaseActivity {

	private LogisticsServiceFragment logisticsServiceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addFrg();
		}

	}

	private void addFrg() {
		logisticsServiceFragment = new LogisticsServiceFragment();
		addFrag(logisticsServiceFragment, R.id.main_activity_layout);
	}

}

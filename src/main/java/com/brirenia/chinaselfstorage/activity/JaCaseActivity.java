/*
 * Puts a JaCaseFragment into the container of the shared base layout when first created.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.JaCaseFragment;

public class JaCaseActivity extends BaseActivity {

	private JaCaseFragment jaCaseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a fresh start adds the fragment; restoring from saved state already brings it back,
		// so a second add would stack one more.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	/**
	 * 向根Layout添加第一个Fragment
	 */
	private void addFrag() {
		jaCaseFragment = new JaCaseFragment();
		addFrag(jaCaseFragment, R.id.main_activity_layout);
	}

}

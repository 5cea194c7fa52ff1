/*
 * Hosts a JaCaseOrderConfirmFragment inside the main container of the shared base layout.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.JaCaseOrderConfirmFragment;

public class JaCaseOrderConfirmActivity extends BaseActivity {

	private JaCaseOrderConfirmFragment confirmFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle check keeps a recreated activity from putting a second confirm fragment over
		// the restored one.
		if (savedInstanceState == null) {
			addFrag();
		}
	}

	private void addFrag() {
		confirmFragment = new JaCaseOrderConfirmFragment();
		addFrag(confirmFragment, R.id.main_activity_layout);
	}

}

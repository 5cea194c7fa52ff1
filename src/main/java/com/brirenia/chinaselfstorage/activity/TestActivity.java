/*
 * Shows the frag_logistics_service layout in a bare Activity with no other setup.
 */
package com.brirenia.chinaselfstorage.activity;

import android.app.Activity;
import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;

public class TestActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_logistics_service);
	}
}

/*
 * Shows a PaymentModeFragment in main_activity_layout.
 */
package com.brirenia.chinaselfstorage.activity;

import android.os.Bundle;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.fragment.PaymentModeFragment;

public class PaymentModeActivity extends BaseActivity {

	private PaymentModeFragment paymentModeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every onCreate, including a recreate from saved state, unlike the sibling
		// screens that check it.
		addFrag();
	}

	private void addFrag() {
		paymentModeFragment = new PaymentModeFragment();
		addFrag(paymentModeFragment, R.id.main_activity_layout);
	}
}

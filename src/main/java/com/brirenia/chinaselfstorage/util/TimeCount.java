/*
 * Counts down on a verification-code button: each tick disables it and shows the whole seconds
 * left, and the finish re-enables it with the "get again" string resource.
 */
package com.brirenia.chinaselfstorage.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.brirenia.chinaselfstorage.R;

/**
 * 短信验证码倒计时: the button is disabled and shows the seconds left, then offers a new code.
 */
public class TimeCount extends CountDownTimer {

	private Context context;

	private Button button;

	public TimeCount(Context context, long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Disabled on every tick, so no separate call is needed when the timer starts.
		button.setEnabled(false);
		// Integer division truncates, for example 59999 ms left shows "59秒".
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(context.getResources().getString(R.string.register_fragment_button_afresh_get));
	}
}

/*
 * Shows a full-screen splash image loaded from the server and, three seconds later, starts
 * MainActivity through AbIntentUtil. The delayed start is posted on a Handler owned by the
 * activity so that onDestroy can cancel it, and the back key is ignored meanwhile.
 */
package com.brirenia.chinaselfstorage.activity;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbIntentUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.util.AppManager;

public class LauchActivity extends Activity {

	private Handler handler = new Handler();

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppManager.getAppManager().addActivity(this);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		ImageView imgView = new ImageView(this);
		String url = Constant.SERVICE_URL + "storage/images/lauch.jpg";
		// The text_color resource fills the view while Glide loads the remote image.
		Glide.with(this).load(url)
				.placeholder(R.color.text_color).into(imgView);
		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imgView.setLayoutParams(lp);
		// FIT_XY stretches the image to fill the screen without keeping its aspect ratio.
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(imgView);

		// Show the splash image for a while, then open the main screen
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AbIntentUtil.startA(LauchActivity.this, MainActivity.class);
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面销毁时不再打开主页
		handler.removeCallbacksAndMessages(null);
	}

}

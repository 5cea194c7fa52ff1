/*
 * Common parent for the app's screens. onCreate installs one shared layout and registers the
 * activity with AppManager, and onDestroy later passes it to finishActivity. Subclasses call
 * super.onCreate and then put their fragment into R.id.main_activity_layout through addFrag.
 * startActivity and onBackPressed add slide animations for forward and back navigation.
 * setActionBarDefault and setTitle write into the title bar of the shared layout, and
 * createLoadingDialog builds a spinner dialog from its own layout.
 */
package com.brirenia.chinaselfstorage.activity;

import ab.ProgressWheel;
import ab.util.AbStrUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.util.AppManager;

public class BaseActivity extends FragmentActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_main_layout);
		// Each subclass that calls super.onCreate is registered here and handed to AppManager
		// again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}
	
	public void addFrag(Fragment fragment, int id){
		// commit() schedules the transaction rather than running it at once, and throws
		// IllegalStateException if called after the activity has saved its state.
		getSupportFragmentManager().beginTransaction().add(id, fragment).commit();
	}
	
	public void replaceFrag(Fragment fragment, int id){
		// No addToBackStack call, so pressing back does not bring back the fragment that was
		// replaced.
		getSupportFragmentManager().beginTransaction().replace(id, fragment).commit();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition has to follow startActivity directly: the new screen slides in
		// from the right while this one stays put.
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so it shapes the exit transition: the leaving screen slides out to the
		// right, with no enter animation.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * 设置ActionBar的标题 onClickListener为null的话就隐藏返回键
	 * 
	 * @param title
	 */
	public void setActionBarDefault(String title, View.OnClickListener onClickListener) {
		// Both views must exist in the current content view, or findViewById returns null and the
		// calls below throw.
		View rl_back = findViewById(R.id.activity_back);
		TextView tv_title = (TextView) findViewById(R.id.activity_title);
		tv_title.setText(AbStrUtil.parseEmpty(title));
		if (onClickListener == null) {
			rl_back.setVisibility(View.GONE);
		}
		else {
			rl_back.setVisibility(View.VISIBLE);
			rl_back.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * Overloads Activity.setTitle(CharSequence); a String argument picks this version, which
	 * writes to the custom title view and not the window title.
	 */
	public void setTitle(String title) {
		TextView tv_title = (TextView) findViewById(R.id.activity_title);
		tv_title.setText(AbStrUtil.parseEmpty(title));
	}
	
	/**
	 * Builds the dialog but does not show it; the caller must call show() and later dismiss().
	 */
	public Dialog createLoadingDialog(Context context, String msg,
			boolean isCancleAble) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.herily_alertex_dialog_custom_frame_layout, null);
		ProgressWheel progressWheel = (ProgressWheel) v
				.findViewById(R.id.customFrameLoadImg);
		progressWheel.stopSpinning();
		progressWheel.startSpinning();
		TextView tipTextView = (TextView) v.findViewById(R.id.customFrameMsg);// 提示文字
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(isCancleAble);// 是否可以用“返回键”取消
		// FILL_PARENT is the older name of MATCH_PARENT, so the content fills the dialog window in
		// both directions.
		loadingDialog.setContentView(v, new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
}

/*
 * Handles a forced logout. It reads the stored user, deletes it, and shows a warning dialog over a
 * plain background. Confirming closes MainActivity through AppManager and opens the login screen
 * with the old mobile number. Cancelling exits the app through AppManager. The user is read before
 * the delete, so goLogin can still use the mobile number afterwards.
 */
package com.brirenia.chinaselfstorage.activity;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbStrUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.util.AppManager;

public class UserLogOutActivity extends Activity {

	private User currUser;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取当前用户
		currUser = UserDao.getUser(this);
		// 删除当前用户
		UserDao.deleteUser(this);
		// Registers with AppManager so that its finish and exit calls can reach this screen.
		AppManager.getAppManager().addActivity(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setBackgroundResource(R.drawable.ic_home_bg);
		setContentView(ll);

		// Dismisses any dialog the field still holds before the field is pointed at a new one.
		if (showWarningDialog2 != null && showWarningDialog2.isShowing()) {
			showWarningDialog2.dismiss();
		}
		showWarningDialog2 = showWarningDialog2(this, "提示",
				"您已经在另外一台设备上登录,是否重新登录?", "确定",
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						try {
							AppManager.getAppManager().finishActivity(
									MainActivity.class);
							// The 100 ms delay lets MainActivity's finish go through before the
							// login screen starts. If finishing throws, login opens at once.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									goLogin();
								}
							}, 100);
						} catch (Exception e) {
							goLogin();
						}
					}
				}, "取消", new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						AppManager.getAppManager().AppExit(
								UserLogOutActivity.this);
					}
				});
	}

	/**
	 * With a stored user, passes its mobile number as "user_name" to LoginActivity. Without one,
	 * it exits the whole app. Either way, this screen then finishes.
	 */
	private void goLogin() {
		if (currUser != null) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("user_name", currUser.getMobile());
			startActivity(intent);
		} else {
			AppManager.getAppManager().AppExit(this);
		}
		finish();
	}

	public SweetAlertDialog showWarningDialog2(Context context, String title,
			String content, String confirmButText,
			SweetAlertDialog.OnSweetClickListener onConfirmListener, String cancelConent,
			SweetAlertDialog.OnSweetClickListener onCancleListener) {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		sweetAlertDialog.setContentText(AbStrUtil.parseEmpty(content));
		sweetAlertDialog.setTitle(AbStrUtil.parseEmpty(title));
		sweetAlertDialog.setConfirmText(AbStrUtil.parseEmpty(confirmButText));
		sweetAlertDialog.setConfirmClickListener(onConfirmListener);
		sweetAlertDialog.showCancelButton(true);
		// The dialog can't be dismissed with back, so the user must choose one of the two buttons.
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.setCancelText(AbStrUtil.parseEmpty(cancelConent));
		sweetAlertDialog.setCancelClickListener(onCancleListener);
		sweetAlertDialog.show();
		return sweetAlertDialog;
	}

	private SweetAlertDialog showWarningDialog2;
}

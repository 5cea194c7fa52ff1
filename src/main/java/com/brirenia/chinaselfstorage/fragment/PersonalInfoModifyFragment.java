/*
 * Lets a logged-in user change their password. Each click on the submit button reloads the stored
 * user into curUser, reads the three fields and checks them in a fixed order. Only when every
 * check passes does it send a PersonalInfoPwdRequest, with a loading dialog shown while it runs.
 * The callback dismisses the dialog; on success it opens LoginActivity prefilled with the user's
 * mobile and the new password and finishes the current activity, and any other outcome only shows
 * a toast.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.LoginActivity;
import com.brirenia.chinaselfstorage.api.request.modify.PersonalInfoPwdRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.modify.PersonalInfoPwdResponse;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.widget.ClearEditText;
import com.brirenia.chinaselfstorage.api.NetConfig;

public class PersonalInfoModifyFragment extends  BaseFragment{
	
	@ViewInject(R.id.id_orginal_password)
	private ClearEditText id_orginal_password;
	@ViewInject(R.id.id_new_password)
	private ClearEditText id_new_password;
	@ViewInject(R.id.id_sure_password)
	private ClearEditText id_sure_password;
	
	/**
	 * Created for each request in ModifyPassword and dismissed by whichever callback fires; the
	 * null and isShowing checks make a second dismissal harmless.
	 */
	private Dialog mProgressDialog;
	/**
	 * Refreshed on every click, so the id sent and the mobile later passed to the login screen
	 * both come from the stored user.
	 */
	private User curUser;

	@Override
	protected void initData() {
		// The title bar's back action finishes the hosting activity.
		setActionBarDefault("修改密码", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
	}

	@Override
	protected View initView(LayoutInflater mInflater) {
		View view = mInflater.inflate(R.layout.activity_modify_password, null);
		// Injection must run after inflation so the @ViewInject fields and the @OnClick handler
		// bind to this layout's views.
		ViewUtils.inject(this,view);
		setContentShown(true);
		return view;
	}
	
	@OnClick(R.id.id_frag_password_bt_post)
	public void OnClick(View v){
		curUser = UserDao.getUser(context);
		// The first failing check wins, so each click shows at most one toast; e.g. old "a", new
		// "b", confirm "c" passes the empty checks and stops at the mismatch.
		if(v.getId()==R.id.id_frag_password_bt_post){
			String oldpwd = id_orginal_password.getText().toString();
			String newpwd = id_new_password.getText().toString();
			String surepwd = id_sure_password.getText().toString();
			if(TextUtils.isEmpty(oldpwd)){
				AbToastUtil.showCustomerToast(context, "请输入当前密码");
				id_orginal_password.startAnimation(ClearEditText.shakeAnimation(2));
			}else if(TextUtils.isEmpty(newpwd)){
				AbToastUtil.showCustomerToast(context, "请输入新的密码");
				id_new_password.startAnimation(ClearEditText.shakeAnimation(2));
			}else if(TextUtils.isEmpty(surepwd)){
				AbToastUtil.showCustomerToast(context, "请输入新的密码");
				id_sure_password.startAnimation(ClearEditText.shakeAnimation(2));
			}else if(!newpwd.equals(surepwd)){
				AbToastUtil.showCustomerToast(context, "两次密码不一致");
			}else if(oldpwd.equals(newpwd)){
				AbToastUtil.showCustomerToast(context, "当前密码和新的密码一致");
			}else{		
				ModifyPassword(curUser.getId(),oldpwd,newpwd);
			}	
		}
	}
	
	private void ModifyPassword(long id, String oldpwd, final String newpwd) {
		mProgressDialog = createLoadingDialog(context, "修改中,请稍候...");
		mProgressDialog.show();
		PersonalInfoPwdRequest request = new PersonalInfoPwdRequest(id, oldpwd, newpwd);
		request.start(context, new APIResponseHandler<PersonalInfoPwdResponse>() {

			@Override
			public void handleResponse(PersonalInfoPwdResponse response) {
				// The response can arrive after the fragment is detached; getActivity() is then
				// null, and returning early avoids touching a dead activity.
				if(getActivity()==null){
					return;
				}
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// POST_OK leads to re-login, status 300 shows the wrong-old-password toast, and
				// any other status shows a generic system error.
				if(response.getStatus()==NetConfig.POST_OK){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					// newpwd is final so this callback can hand it to the login screen as the
					// password.
					intent.putExtra("user_name", curUser.getMobile());
					intent.putExtra("user_password", newpwd);
					startActivity(intent);
					getActivity().finish();
				}else if(response.getStatus()==300){
					AbToastUtil.showCustomerToast(context, "旧密码错误");
				}else{
					AbToastUtil.showCustomerToast(context, "系统异常");
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity()==null){
					return;
				}
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// Falls back to a fixed message when the server sent no text.
				AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!崩溃了,请重试...":errorMessage);
			}
		});
	}
	
}

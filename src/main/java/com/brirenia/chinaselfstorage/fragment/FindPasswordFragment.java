/*
 * Resets a forgotten password using the phone number, an SMS code and a new password. The get-code
 * button checks the phone number, starts a TimeCount countdown and sends GetCodeRequest. If that
 * request fails, getCodeErro cancels the countdown and restores the button. The submit button
 * checks every field in turn, then FindPasswordPost shows a loading dialog and sends
 * FindPasswordRequest. On success it calls UserDao.deleteUser and switches to LoginActivity after
 * a delay. Every network callback first checks getActivity(), so nothing touches views after the
 * fragment is detached.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.LoginActivity;
import com.brirenia.chinaselfstorage.api.request.login.FindPasswordRequest;
import com.brirenia.chinaselfstorage.api.request.register.GetCodeRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.login.FindPasswordResponse;
import com.brirenia.chinaselfstorage.api.response.register.GetCodeResponse;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.util.TimeCount;
import com.brirenia.chinaselfstorage.widget.ClearEditText;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.global.Constant;

/**
 * 找回密码
 * 
 */
public class FindPasswordFragment extends BaseFragment {
	@ViewInject(R.id.id_frag_findpassword_phone) private ClearEditText id_frag_findpassword_phone;
	@ViewInject(R.id.id_frag_findpassword_code) private ClearEditText id_frag_findpassword_code;
	@ViewInject(R.id.id_frag_findpassword_get_code) private Button id_frag_findpassword_get_code;
	@ViewInject(R.id.id_frag_findpasword_input_password) private ClearEditText id_frag_findpasword_input_password;
	@ViewInject(R.id.id_frag_password_again_inputpassword) private ClearEditText id_frag_password_again_inputpassword;
	@ViewInject(R.id.id_frag_password_bt_post) private Button id_frag_password_bt_post;
	private TimeCount timeCount;
	private Dialog progressDialog;
	/**
	 * Built when the fragment is constructed, so posted runnables run on the Looper of the thread
	 * that created the fragment.
	 */
	private Handler handler = new Handler();

	@Override
	protected View initView(LayoutInflater inflater) {
		// The layout is inflated without a parent, so its root layout params are not applied.
		View view = inflater.inflate(R.layout.activity_findpassword, null);
		// Fills the @ViewInject fields and binds the @OnClick method below. Every field access
		// depends on this having run.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		setContentShown(true); 
		setActionBarDefault("找回密码", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//返回
				getActivity().finish();
			}
		}, null, null);
	}
	
	/**
	 * A single method handles both buttons and picks the branch by view id. Any other id passed
	 * here does nothing.
	 */
	@OnClick({R.id.id_frag_findpassword_get_code,R.id.id_frag_password_bt_post})
	public void OnClick(View v){
		//获取验证码
		if(v.getId()==R.id.id_frag_findpassword_get_code){
			// 判断，手机号是否为空
			if (TextUtils.isEmpty(id_frag_findpassword_phone.getText().toString())) {
				AbToastUtil.showCustomerToast(context, "请输入手机号码");
				return;
			}
			// 判断，手机号是否合法
			if (!AbStrUtil.isMobileNo(id_frag_findpassword_phone.getText().toString())) {
				AbToastUtil.showCustomerToast(context, "请输入正确手机号码");
				return;
			}
			// 开启一个定时器，60s时间，每隔1s
			timeCount = new TimeCount(getActivity(),Constant.TIME_COUNT_MILLIS_IN_FUTURE, Constant.TIME_COUNT_COUNT_DOWN_INTERVAL,id_frag_findpassword_get_code);
			timeCount.start();
			String mobile = id_frag_findpassword_phone.getText().toString();
			getVerificationCode(mobile);
		}
		
		if(v.getId()==R.id.id_frag_password_bt_post){
			//找回密码
			String phone = id_frag_findpassword_phone.getText().toString();
			String code = id_frag_findpassword_code.getText().toString();
			String pwd = id_frag_findpasword_input_password.getText().toString();
			String sure_pwd = id_frag_password_again_inputpassword.getText().toString();
			// Checks run in a fixed order and stop at the first failure. Only the empty-field
			// checks also shake their field.
			if (TextUtils.isEmpty(phone)) {
				AbToastUtil.showCustomerToast(context, "请输入手机号码");
				id_frag_findpassword_phone.startAnimation(ClearEditText.shakeAnimation(2));
				return;
			}
			// 判断，手机号是否合法
			if (!AbStrUtil.isMobileNo(phone)) {
				AbToastUtil.showCustomerToast(context, "请输入正确手机号码");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				AbToastUtil.showCustomerToast(context, "请输入验证码");
				id_frag_findpassword_code.startAnimation(ClearEditText.shakeAnimation(2));
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				AbToastUtil.showCustomerToast(context, "请输入密码");
				id_frag_findpasword_input_password.startAnimation(ClearEditText.shakeAnimation(2));
				return;
			}
			// 判断，密码长度是否合法
			if (pwd.length() < 6||pwd.length() > 12) {
				AbToastUtil.showCustomerToast(context, "请输入正确的密码格式");
				return;
			}
			// 密码不能为空
			if (TextUtils.isEmpty(sure_pwd)) {
				AbToastUtil.showCustomerToast(context, "请再次输入密码");
				id_frag_password_again_inputpassword.startAnimation(ClearEditText.shakeAnimation(2));
				return;
			}
			// 判断，两次密码一致。
			if (!pwd.equals(sure_pwd)) {
				AbToastUtil.showCustomerToast(context, "两次密码不一致");
				return;
			}
			//执行网络请求
			FindPasswordPost(phone, pwd, code);
		}
	}
	
	private void getVerificationCode(String mobile) {
		GetCodeRequest request = new GetCodeRequest(mobile);
		request.start(context, new APIResponseHandler<GetCodeResponse>() {

			@Override
			public void handleResponse(GetCodeResponse response) {
				if (getActivity() != null) {
					// Only POST_OK counts as sent. Any other status is handled like a network
					// error, through getCodeErro.
					if (response.getStatus() == NetConfig.POST_OK) {
						AbToastUtil.showCustomerToast(context, "短信码已发送,请注意查收");
					} else {
						getCodeErro();
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					getCodeErro();
				}
			}
		});
	}
	
	/**
	 * Depends on timeCount having been set by the get-code click, which is the only path that
	 * reaches here. Re-enables the button and sets its retry text from a string resource.
	 */
	public void getCodeErro () {
		timeCount.cancel();
		AbToastUtil.showCustomerToast(context, "短信码发送异常,请稍后重试...");
		id_frag_findpassword_get_code.setEnabled(true);
		id_frag_findpassword_get_code.setText(context.getResources().getString(R.string.register_fragment_button_afresh_get));
	}
	
	private void FindPasswordPost(String phone,String pwd,String code) {
		// A new dialog is created on each submit and kept in the field, so both callbacks can
		// dismiss it.
		progressDialog = createLoadingDialog(context, "修改中,请稍候...");
        progressDialog.show();
        
		FindPasswordRequest request = new FindPasswordRequest(phone, pwd, code);
		request.start(context, new APIResponseHandler<FindPasswordResponse>() {

			@Override
			public void handleResponse(FindPasswordResponse response) {
				if (getActivity() != null) {
					// Dismissed before the status is examined, so the dialog closes on every
					// outcome.
					if(progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (response.getStatus() == NetConfig.POST_OK) {
						// Runs before the delayed switch, so LoginActivity opens after
						// UserDao.deleteUser has already been called.
						UserDao.deleteUser(context);
						// The switch happens 500 ms later on the handler created with the
						// fragment, unless the screen was left meanwhile. This activity is
						// finished right after LoginActivity is started.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								AbIntentUtil.startA(getActivity(), LoginActivity.class);
								getActivity().finish();
							}
						}, 500l);
					} else if (response.getStatus() == NetConfig.CODE_ERROR) {
						AbToastUtil.showCustomerToast(context, "验证码错误");
					}else if (response.getStatus() == NetConfig.MOFIFY_FAIL) {
						AbToastUtil.showCustomerToast(context, "修改失败");
					}else if (response.getStatus() == NetConfig.USER_NOT_EXIST) {
						AbToastUtil.showCustomerToast(context, "此用户不存在");
					} else {
						AbToastUtil.showCustomerToast(context, "修改失败");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					if(progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// errorCode and errorMessage are ignored here, and a fixed message is shown
					// instead.
					AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
				}
			}
		});
	}
}

/*
 * Runs phone-number registration, with one click handler serving both the get-code button and the
 * register button and branching on the view id. Requesting a code validates the phone, starts a
 * TimeCount countdown bound to the code button and sends a GetCodeRequest; any failure cancels
 * that countdown and re-enables the button through getCodeErro. Registering validates the fields
 * in order and sends a RegisterRequest behind a loading dialog. On success it schedules a switch
 * to LoginActivity with the phone and password, and it also creates a matching chat-server account
 * on a background thread. Failures are reported as toasts.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.LoginActivity;
import com.brirenia.chinaselfstorage.api.request.register.GetCodeRequest;
import com.brirenia.chinaselfstorage.api.request.register.RegisterRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.register.GetCodeResponse;
import com.brirenia.chinaselfstorage.api.response.register.RegisterResponse;
import com.brirenia.chinaselfstorage.util.TimeCount;
import com.brirenia.chinaselfstorage.widget.ClearEditText;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.global.Constant;

public class RegisterFragment extends BaseFragment {

	@ViewInject(R.id.id_frag_resgiter_code)
	private ClearEditText id_frag_resgiter_code;
	@ViewInject(R.id.id_frag_resgiter_name)
	private ClearEditText id_frag_resgiter_name;
	@ViewInject(R.id.id_frag_resgiter_phone)
	private ClearEditText id_frag_resgiter_phone;
	@ViewInject(R.id.id_frag_resgiter_pwd)
	private ClearEditText id_frag_resgiter_pwd;
	@ViewInject(R.id.id_frag_resgiter_pwd_again)
	private ClearEditText id_frag_resgiter_pwd_again;
	/**
	 * TimeCount drives this button during the countdown, and getCodeErro restores it.
	 */
	@ViewInject(R.id.id_frag_registb_btcode)
	private Button id_frag_registb_btcode;
	/**
	 * Created with the fragment, and used to post the delayed move to the login screen.
	 */
	private Handler handler = new Handler();
	private Dialog progressDialog;
	/**
	 * Assigned only when a code is requested; getCodeErro cancels it, so a code failure always
	 * follows that assignment.
	 */
	private TimeCount timeCount;

	@Override
	protected View initView(LayoutInflater mInflater) {
		View view = mInflater.inflate(R.layout.activity_register, null);
		ViewUtils.inject(this,view);
		return view;
	}
	@OnClick({R.id.id_frag_registb_btcode,R.id.id_frag_bt_regist})
	public void OnClick(View v){
		if(v.getId()==R.id.id_frag_registb_btcode){
			// The same phone checks run here as in the register branch, so a code is never
			// requested for an empty or malformed number.
			if(TextUtils.isEmpty(id_frag_resgiter_phone.getText().toString())){
				AbToastUtil.showCustomerToast(context, "请输入手机号码");
				return;
			}
			if(!AbStrUtil.isMobileNo(id_frag_resgiter_phone.getText().toString())){
				AbToastUtil.showCustomerToast(context, "请输入正确手机号码");
				return;
			}
			// The countdown starts before the request is sent, so the button is occupied at once;
			// a failed request then undoes it.
			timeCount = new TimeCount(getActivity(), Constant.TIME_COUNT_MILLIS_IN_FUTURE, Constant.TIME_COUNT_COUNT_DOWN_INTERVAL, id_frag_registb_btcode);//构造倒计时对象  
			timeCount.start();
			getVerificationCode(id_frag_resgiter_phone.getText().toString());
		}
		// A plain if rather than else-if is harmless because a view has only one id.
		if(v.getId()==R.id.id_frag_bt_regist){
			final String name = id_frag_resgiter_name.getText().toString();
			final String phone = id_frag_resgiter_phone.getText().toString();
			String code = id_frag_resgiter_code.getText().toString();
			final String pwd = id_frag_resgiter_pwd.getText().toString();
			String pwd_again = id_frag_resgiter_pwd_again.getText().toString();
			if(TextUtils.isEmpty(phone)){
				AbToastUtil.showCustomerToast(context, "请输入手机号码");
				id_frag_resgiter_phone.startAnimation(ClearEditText.shakeAnimation(2));
			}else if(!AbStrUtil.isMobileNo(phone)){
				AbToastUtil.showCustomerToast(context, "请输入正确手机号码");
			}else if(TextUtils.isEmpty(code)){
				AbToastUtil.showCustomerToast(context, "请输入验证码");
				id_frag_resgiter_code.startAnimation(ClearEditText.shakeAnimation(2));
			}else if(TextUtils.isEmpty(pwd)){
				AbToastUtil.showCustomerToast(context, "请输入密码");
				id_frag_resgiter_pwd.startAnimation(ClearEditText.shakeAnimation(2));
			}else if(pwd.length()<6||pwd.length()>12){
				AbToastUtil.showCustomerToast(context, "请输入正确的密码格式");
			}else if(TextUtils.isEmpty(pwd_again)){
				AbToastUtil.showCustomerToast(context, "请再次输入密码");
				id_frag_resgiter_pwd_again.startAnimation(ClearEditText.shakeAnimation(2));
			}else if(!pwd.equals(pwd_again)){
				AbToastUtil.showCustomerToast(context, "两次密码不一致");
			}else{
				register(name, phone, code, pwd);
			}
		}
	}

	@Override
	protected void initData() {
		// Here the content is marked shown in initData, not in initView.
		setContentShown(true);
		setActionBarDefault("注册", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		}, null, null);
	}
	
	private void getVerificationCode(String mobile) {
		GetCodeRequest request = new GetCodeRequest(mobile);
		request.start(context, new APIResponseHandler<GetCodeResponse>() {

			@Override
			public void handleResponse(GetCodeResponse response) {
				if(getActivity()==null){
					return;
				}
				// Any non-OK status is handled like a transport error, through getCodeErro.
				if(response.getStatus()==NetConfig.POST_OK){
					AbToastUtil.showCustomerToast(context, "短信码已发送,请注意查收");
				}else{
					getCodeErro();
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity()==null){
					return;
				}
				getCodeErro();
			}
		});
	}

	/**
	 * Cancels timeCount, re-enables the code button and relabels it from the
	 * register_fragment_button_afresh_get resource, so the user can request a code again.
	 */
	public void getCodeErro() {
		timeCount.cancel();
		AbToastUtil.showCustomerToast(context, "短信码发送异常,请稍后重试...");
		id_frag_registb_btcode.setEnabled(true);
		id_frag_registb_btcode.setText(context.getResources().getString(R.string.register_fragment_button_afresh_get));
	}
	
	private void register(final String name,final String phone, String code, final String pwd) {
		progressDialog = createLoadingDialog(context, "注册中,请稍候...");
		progressDialog.show();
		RegisterRequest request = new RegisterRequest(name, phone, code, pwd);
		request.start(context, new APIResponseHandler<RegisterResponse>() {

			@Override
			public void handleResponse(RegisterResponse response) {
				if(getActivity()==null){
					return;
				}
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if(response.getStatus()==NetConfig.POST_OK){
					// The login screen opens after 100 ms, and the runnable checks getActivity()
					// again because the fragment may detach during that gap.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(getActivity()==null){
								return;
							}
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							intent.putExtra("user_name", phone);
							intent.putExtra("user_password", pwd);
							startActivity(intent);
							getActivity().finish();
						}
					}, 100);
					// Starts right away, independent of the delayed navigation, and its outcome
					// never changes what the user sees.
					registerEase(phone, pwd);
				}else if(response.getStatus()==NetConfig.REGISTER_EXSIT){
					AbToastUtil.showCustomerToast(context, "该用户已存在");
				}else if(response.getStatus()==NetConfig.REGISTER_CODE_ERRO){
					AbToastUtil.showCustomerToast(context, "验证码错误");
				}else{
					AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity()==null){
					return;
				}
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// The server's errorMessage is not used here; a fixed message is shown for every
				// error.
				AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
			}
		});
	}

	/**
	 * 注册到环信
	 */
	protected void registerEase(final String phone, final String pwd) {
		// The SDK account call runs on a new thread, keeping it off the thread that delivered the
		// callback. An EaseMobException is caught and dropped, so a chat-account failure leaves
		// the completed app registration unaffected and unreported.
		new Thread(){

			@Override
			public void run() {
				try {

					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(phone, pwd);
				} catch (final EaseMobException e) {
				    // 注册失败，无需处理
				}
			}
			
		}.start();
	}

}

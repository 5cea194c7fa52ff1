/*
 * Login screen: it prefills name and password passed in the starting intent, checks that both are
 * filled, then sends a login request with them and the stored "cid" value behind a loading dialog.
 * A success status saves the returned user locally, marked as an app login, and replaces any open
 * main activity with a fresh one; failure statuses map to toasts. The register and forgot password
 * buttons open those screens, and the QQ and WeChat buttons start platform authorization with this
 * fragment as listener, whose callbacks only print results.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbIntentUtil;
import ab.util.AbSharedUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.FindPasswordActivity;
import com.brirenia.chinaselfstorage.activity.MainActivity;
import com.brirenia.chinaselfstorage.activity.RegisterActivity;
import com.brirenia.chinaselfstorage.api.request.login.LoginRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.login.LoginResponse;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.util.AppManager;
import com.brirenia.chinaselfstorage.widget.ClearEditText;
import com.brirenia.chinaselfstorage.api.NetConfig;

import java.util.HashMap;

/**
 * 登录页面
 */
public class LoginFragment extends BaseFragment implements
		PlatformActionListener {

	@ViewInject(R.id.id_frag_login_name)
	private ClearEditText id_frag_login_name;
	@ViewInject(R.id.id_frag_login_pwd)
	private ClearEditText id_frag_login_pwd;

	@ViewInject(R.id.per_third)
	private RelativeLayout per_third;

	/**
	 * Loading dialog shown while a login request runs; both the response and error handlers
	 * dismiss it if it is still showing.
	 */
	private Dialog mProgressDialog;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_login, null);
		ViewUtils.inject(this, view);
		setContentShown(true);
		return view;
	}

	@Override
	protected void initData() {
		// 创建login名称
		setActionBarDefault("登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);

		// 接收注册传递的信息
		String name = getActivity().getIntent().getStringExtra("user_name");
		// Name and password may arrive as intent extras so the user need not retype them; empty
		// extras leave the fields as they are.
		String pwd = getActivity().getIntent().getStringExtra("user_password");
		if (!TextUtils.isEmpty(name)) {
			id_frag_login_name.setText(name);
		}
		if (!TextUtils.isEmpty(pwd)) {
			id_frag_login_pwd.setText(pwd);
		}
	}

	@OnClick({ R.id.id_frag_login_login, R.id.bt_register,
			R.id.tv_forget_password, R.id.bt_sign_qq, R.id.bt_sign_weixin })
	public void onClick(View v) {

		if (v.getId() == R.id.id_frag_login_login) {
			// Fields are checked in order, name first, so only the first empty one gets the toast
			// and shake.
			if (TextUtils.isEmpty(id_frag_login_name.getText().toString())) {
				AbToastUtil.showCustomerToast(context, context.getResources()
						.getString(R.string.input_phone_hint));
				id_frag_login_name.startAnimation(ClearEditText.shakeAnimation(2));
			} else if (TextUtils.isEmpty(id_frag_login_pwd.getText().toString())) {
				AbToastUtil.showCustomerToast(context, context.getResources()
						.getString(R.string.input_pwd_hint));
				id_frag_login_pwd.startAnimation(ClearEditText.shakeAnimation(2));
			} else {
				mProgressDialog = createLoadingDialog(context, "登录中,请稍候...");
				mProgressDialog.show();
				// The stored "cid" value goes along with the credentials as the third request
				// argument.
				LoginRequest loginRequest = new LoginRequest(id_frag_login_name
						.getText().toString(), id_frag_login_pwd.getText()
						.toString(), AbSharedUtil.getString(context, "cid"));
				loginRequest.start(context,
						new APIResponseHandler<LoginResponse>() {
							@Override
							public void handleResponse(LoginResponse response) {
								// Skips all view work if the fragment was detached while the
								// request was in flight.
								if (getActivity() != null) {
									if (null != mProgressDialog
											&& mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
									// 登录成功保存用户信息-到数据库
									if (response.getStatus() == NetConfig.POST_OK) {
										User user = response.getUser();
										// The "type_app" value records a manual in-app login
										// before the user is stored.
										user.setLogin_type("type_app");// type_app:app手动登录
										UserDao.saveUser(context, user);
										// 关闭已存在的主页并重新打开
										try {
											// Any open main activity is finished first and a new
											// one started; if that step throws, the catch still
											// opens the main activity and closes this one.
											AppManager
													.getAppManager()
													.finishActivity(
															MainActivity.class);
											AbIntentUtil.startA(
													getActivity(),
													MainActivity.class);
											getActivity().finish();
										} catch (Exception e) {
											AbIntentUtil.startA(
													getActivity(),
													MainActivity.class);
											getActivity().finish();
										}
									} else if (response.getStatus() == NetConfig.USER_NOT_EXSIT) {// 用户名不存在
										AbToastUtil.showCustomerToast(context,
												"用户名不存在");
									} else if (response.getStatus() == NetConfig.USER_PWD_ERRO) {// 密码错误
										AbToastUtil.showCustomerToast(context,
												"密码错误");
									} else if (response.getStatus() == NetConfig.POST_ERRO) {// 其它服务器错误
										AbToastUtil.showCustomerToast(context,
												"哎呀!崩溃了,请重试...");
									} else {// 其它
										AbToastUtil.showCustomerToast(context,
												"哎呀!崩溃了,请重试...");
									}
								}
							}

							@Override
							public void handleError(String errorCode,
									String errorMessage) {
								if (getActivity() != null) {
									if (null != mProgressDialog
											&& mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
									// Shows the handler's error message when present, otherwise
									// the generic toast text.
									AbToastUtil.showCustomerToast(
											context,
											TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
													: errorMessage);
								}
							}
						});
			}
		}
		// 注册页面
		else if (v.getId() == R.id.bt_register) {
			AbIntentUtil.startA(getActivity(), RegisterActivity.class);
			// Login closes when opening registration, unlike the forgot password path below, which
			// leaves it on the back stack.
			getActivity().finish();
		}
		// 忘记密码
		else if (v.getId() == R.id.tv_forget_password) {
			AbIntentUtil.startA(getActivity(), FindPasswordActivity.class);
		}
		// QQ登录
		else if (v.getId() == R.id.bt_sign_qq) {
			try {
				AbToastUtil.showToast(context, "QQ登录");

				// The chosen platform is kept in plat and this fragment receives its authorization
				// callbacks; any exception while starting shows a failure toast.
				plat = ShareSDK.getPlatform(context, QQ.NAME);
				plat.setPlatformActionListener(this);
				plat.authorize();
			} catch (Exception e) {
				AbToastUtil.showToast(context, "登录失败");
			}

		}
		// 微信登录
		else if (v.getId() == R.id.bt_sign_weixin) {
			try {
				System.out.println("微信登录----1>");
				AbToastUtil.showToast(context, "微信登录");

				plat = ShareSDK.getPlatform(context, Wechat.NAME);
				plat.setPlatformActionListener(this);
				plat.authorize();
			} catch (Exception e) {
				AbToastUtil.showToast(context, "登录失败");
			}
		}
	}

	// 第三方登录 ---接口实现
	public Platform plat;

	@Override
	public void onCancel(Platform p, int i) {
		System.out.println("微信登录----cancle>");
	}

	/**
	 * Authorization results are only printed from the platform's stored user data; no login
	 * request is sent and no user is saved here.
	 */
	@Override
	public void onComplete(Platform p, int i, HashMap<String, Object> hashMap) {
		System.out.println("微信登录----onComplete>");

		System.out.println("username" + p.getDb().getUserName());
		System.out.println("userid" + p.getDb().getUserId());
		System.out.println("usergender" + p.getDb().getUserGender());
		System.out.println("userico" + p.getDb().getUserIcon());
	}

	@Override
	public void onError(Platform p, int i, Throwable throwable) {
		// Errors are printed only; the user sees no toast.
		System.out.println("微信登录----onerro>" + throwable.getMessage());
	}

}

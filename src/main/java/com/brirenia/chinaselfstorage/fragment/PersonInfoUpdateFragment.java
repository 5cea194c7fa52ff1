/*
 * Lets the user edit their name, mobile number and ID card number. initData fills the three fields
 * from the locally saved User, and the submit click rejects unchanged or invalid input before
 * upDateInfo sends the values. On an OK status the new values are written into the saved User and
 * the screen closes.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.api.request.modify.PersonInfoUpdateRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.modify.PersonInfoUpdateResponse;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.widget.ClearEditText;
import com.brirenia.chinaselfstorage.api.NetConfig;

/**  
 * @Description: 修改个人信息页面
 * @File: PersonInfoUpdateFragment.java 
 */

public class PersonInfoUpdateFragment extends BaseFragment {

	@ViewInject(R.id.id_frag_info_name)
	private ClearEditText id_frag_info_name;
	@ViewInject(R.id.id_frag_info_phone)
	private ClearEditText id_frag_info_phone;
	@ViewInject(R.id.id_frag_info_idcard)
	private ClearEditText id_frag_info_idcard;	
	
	private Dialog dialog;
	/**
	 * Loaded once in initData; it is both the baseline for the unchanged check and the object that
	 * is updated and saved after success.
	 */
	private User curruser;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_modify_personinfo, null);
		ViewUtils.inject(this, view);
		// Nothing is fetched for this page, so content is shown as soon as the view is built.
		setContentShown(true);
		return view;
	}

	@Override
	protected void initData() {
		curruser = UserDao.getUser(context);
		String userName = curruser.getUserName();
		String userPhone = curruser.getMobile();
		String userIdcard = curruser.getIdCard();
		id_frag_info_name.setText(userName);
		id_frag_info_phone.setText(userPhone);
		id_frag_info_idcard.setText(userIdcard);
		setActionBarDefault("修改信息", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		}, null, null);
	}
	
	@OnClick(R.id.update_submit)
	public void OnClick(View v){
		String name = id_frag_info_name.getText().toString();
		String phone = id_frag_info_phone.getText().toString();
		String idcard = id_frag_info_idcard.getText().toString();
		
		// Each typed value is compared with equals against its stored value, so a request goes out
		// only if at least one field differs; a stored null always counts as changed.
		if(name.equals(curruser.getUserName()) && phone.equals(curruser.getMobile()) && idcard.equals(curruser.getIdCard()))
		{
			AbToastUtil.showCustomerToast(context, "请修改后再提交");
			
		}else{
			// Checks run in the order name, phone, phone format, ID card, ID format, and only the
			// first failure is reported; the shake animation marks empty fields, not malformed
			// ones.
			if(TextUtils.isEmpty(name)){
				AbToastUtil.showCustomerToast(context, "请输入姓名");
				id_frag_info_name.startShakeAnimation();
			}else if(TextUtils.isEmpty(phone)){
				AbToastUtil.showCustomerToast(context, "请输入手机号码");
				id_frag_info_phone.startShakeAnimation();
			}else if(!AbStrUtil.isMobileNo(phone)){
				AbToastUtil.showCustomerToast(context, "请输入正确手机号码");
			}else if(TextUtils.isEmpty(idcard)){
				AbToastUtil.showCustomerToast(context, "请输入身份证号码");
				id_frag_info_idcard.startShakeAnimation();
			}else if(!AbStrUtil.isIDCard(idcard)){
				AbToastUtil.showCustomerToast(context, "请输入有效的身份证号码");
			}else{
				upDateInfo(curruser.getId(),name,phone,idcard);
			}
		}
	}
	
	/**
	 * 保存修改的个人信息
	 */
	private void upDateInfo(long userId, final String name, final String phone, final String idcard) {
		dialog = createLoadingDialog(context, "修改中,请稍后...");
		// The user cannot dismiss the loading dialog, so it stays until one of the callbacks
		// closes it.
		dialog.setCancelable(false);
		dialog.show();
		PersonInfoUpdateRequest request = new PersonInfoUpdateRequest(userId,name,phone,idcard);
		
		request.start(context, new APIResponseHandler<PersonInfoUpdateResponse>() {

			@Override
			public void handleResponse(PersonInfoUpdateResponse response) {
				if(getActivity() != null){
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// The saved User changes only after an OK status; any other status or an error
					// leaves it and the form as they were, so the user can submit again.
					if(response.getStatus() == NetConfig.POST_OK){
						
						AbToastUtil.showCustomerToast(context, "修改成功");
						curruser.setUserName(name);
						curruser.setMobile(phone);
						curruser.setIdCard(idcard);
						UserDao.saveUser(context, curruser);
						
						getActivity().finish();
					}else{
						AbToastUtil.showCustomerToast(context, "修改失败");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity() != null){
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					AbToastUtil.showCustomerToast(context, "修改失败");
				}
			}
		});
	}

}

/*
 * Account balance screen: it looks up the stored user, requests that user's balance by id, and
 * shows it in a text view. A failed status or a network error shows the shared error view, whose
 * retry callback runs the whole lookup and request again.
 */
package com.brirenia.chinaselfstorage.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.api.request.account.MyAccountRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.MyAccountResponse;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.api.NetConfig;

/**
 * ClassName:MineAccountFragment
 * Function: 我的账户
 */
public class MineAccountFragment extends  BaseFragment{
	private User curUser;
	@ViewInject(R.id.id_frag_account)
	private TextView id_frag_account;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_my_account, null);
		ViewUtils.inject(this, view);
		return view;
	}
	@Override
	protected void initData() {
		setActionBarDefault("我的账户", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		//获取用户账户余额
		getMyAccountBalance();
	}
	
	/**
	 * 从网络端获取账户余额
	 */
	private void getMyAccountBalance(){
		// Without a stored user no request is made and this method never marks the content shown.
		curUser = UserDao.getUser(context);
		if(null != curUser){
			// The numeric user id is sent as a string.
			MyAccountRequest request = new MyAccountRequest(curUser.getId() + "");
			request.start(context, new APIResponseHandler<MyAccountResponse>() {
				@Override
				public void handleResponse(MyAccountResponse response) {
					if(getActivity() != null){
						setContentShown(true);
						// Any status other than success is handled like a network error and offers
						// a retry.
						if(response.getStatus() == NetConfig.POST_OK){
							id_frag_account.setText(response.getAccountBalance() + "");
						}else {
							postErro();//网络错误  try again
						}
					}
				}
				
				@Override
				public void handleError(String errorCode, String errorMessage) {
					if(getActivity() != null){
						setContentShown(true);
						postErro();//网络错误  try again
					}
				}
			});
		}
	}
	/**
	 * 显示错误信息
	 * 重新尝试获取数据
	 */
	protected void postErro(){
		// The retry callback reads the stored user again, so a user saved in the meantime is
		// picked up.
		postErroTry(new IpostErroCallBack(){
			@Override
			public void callBack(){
				getMyAccountBalance();
			}
		});
	}
}

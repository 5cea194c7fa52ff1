package com.brirenia.chinaselfstorage.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.api.request.chatonline.GetChatAccountRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.chatonline.GetChatAccountResponse;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.global.Constant;

/**
 * 在线客服: 向服务器要客服的聊天账号, 再打开与该账号的会话.
 */
public class ChatOnlineFragment extends BaseFragment {

	/* 客服的聊天账号 */
	private String account;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_home_chat_online_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("在线客服", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		setContentShown(false);
		new GetChatAccountRequest().start(context, new APIResponseHandler<GetChatAccountResponse>() {
			@Override
			public void handleResponse(GetChatAccountResponse response) {
				setContentShown(true);
				if (response.getStatus() == NetConfig.POST_OK) {
					account = response.getAccount();
					setTitle(account);
				} else {
					showErroDialog("提示", Constant.SYS_ERRO, "确定", null).setCancelable(false);
				}
			}

			@Override
			public void handleError(String className, String error) {
				setContentShown(true);
				showErroDialog("提示", Constant.SYS_ERRO, "确定", null).setCancelable(false);
			}
		});
	}
}

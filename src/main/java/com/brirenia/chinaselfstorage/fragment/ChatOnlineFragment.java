/*
 * Shows an online customer-service chat. initData shows the progress view and asks the server for
 * the service account through GetChatAccountRequest. On success it puts that account in the title
 * and binds the message list and input menu to it. A failed status or a request error shows a
 * non-cancelable error dialog instead and leaves the chat unbound.
 */
package com.brirenia.chinaselfstorage.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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
	/**
	 * Filled by ViewUtils.inject in initView, so it is null until that call has run.
	 */
	@ViewInject(R.id.message_list)
	private EaseChatMessageList message_list;
	@ViewInject(R.id.input_menu)
	private EaseChatInputMenu input_menu;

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
		// Keeps the progress view up while the account request is pending.
		setContentShown(false);
		new GetChatAccountRequest().start(context, new APIResponseHandler<GetChatAccountResponse>() {
			@Override
			public void handleResponse(GetChatAccountResponse response) {
				// Content is revealed before the status check, so the error dialog appears over an
				// empty chat layout.
				setContentShown(true);
				if (response.getStatus() == NetConfig.POST_OK) {
					// openChat reads this field, so it must be set before openChat is called.
					account = response.getAccount();
					setTitle(account);
					openChat();
				} else {
					// Made non-cancelable so the user must press the button to dismiss it.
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

	/**
	 * 打开与客服的会话: 显示会话中的消息, 发送的消息加入会话后刷新列表
	 */
	private void openChat() {
		// Binds the list to the conversation with this account; this only happens once an account
		// has been received.
		message_list.init(account);
		input_menu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, account));
				// Refreshed right after sending, so the outgoing message shows without waiting for
				// another event.
				message_list.refresh();
			}
		});
	}
}

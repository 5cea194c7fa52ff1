// Stand-in for Easemob / EaseUI 2 (com.easemob, not served by any registry), written from the project's calls:
// the list of a conversation's messages, one text row each.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

public class EaseChatMessageList extends ListView {
	private String toChatUsername;

	public EaseChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the conversation with this user. */
	public void init(String toChatUsername) {
		this.toChatUsername = toChatUsername;
		refresh();
	}

	/** Reads the conversation again, e.g. after a message was sent. */
	public void refresh() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
		for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
			adapter.add(message.getText());
		}
		setAdapter(adapter);
		setSelection(adapter.getCount() - 1);
	}
}

// Stand-in for Easemob / EaseUI 2 (com.easemob, not served by any registry), written from the project's calls:
// there is no chat service: accounts are only recorded, calls and sessions are no-ops; a message sent is kept in
// the conversation with its receiver (nothing is delivered, no answer comes).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Records the account; an existing user name is an error. */
	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException("user already exists: " + username);
		}
		accounts.put(username, password);
	}

	/** Whether the account was recorded (read by tests). */
	public synchronized boolean hasAccount(String username) {
		return accounts.containsKey(username);
	}

	/** The conversation with this user, made empty on first use. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Keeps the message in the conversation with its receiver. */
	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}

	public void endCall() {
	}

	public void logout() {
	}
}

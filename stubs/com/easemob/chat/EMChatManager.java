// Stand-in for Easemob / EaseUI 2 (com.easemob, not served by any registry), written from the project's calls:
// there is no chat service: accounts are only recorded, calls and sessions are no-ops.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();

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

	public void endCall() {
	}

	public void logout() {
	}
}

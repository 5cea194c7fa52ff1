/*
 * Parses a JSON reply into the inherited status and the chat account string; account stays null
 * without its key, and text that is not a JSON object makes the constructor throw.
 */
package com.brirenia.chinaselfstorage.api.response.chatonline;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class GetChatAccountResponse extends APIResponse {

	/* 客服的聊天账号 */
	private String account;

	public GetChatAccountResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("account")) {
			account = obj.getString("account");
		}
	}

	public String getAccount() {
		return account;
	}

}

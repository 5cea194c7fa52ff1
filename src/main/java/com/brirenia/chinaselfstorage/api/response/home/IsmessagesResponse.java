package com.brirenia.chinaselfstorage.api.response.home;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class IsmessagesResponse extends APIResponse {

	/**
	 * true when every message of the user has been read; null when the reply has no "readed".
	 */
	private Boolean readed;

	public IsmessagesResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("readed")) {
			readed = obj.getBoolean("readed");
		}
	}

	public Boolean getReaded() {
		return readed;
	}

}

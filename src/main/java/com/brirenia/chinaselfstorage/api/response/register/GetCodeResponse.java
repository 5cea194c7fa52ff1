package com.brirenia.chinaselfstorage.api.response.register;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class GetCodeResponse extends APIResponse {

	/**
	 * Only status is read; the code itself never reaches the client.
	 */
	public GetCodeResponse(String result) throws Exception {
		JSONObject object = new JSONObject(result);
		if (object.has("status")) {
			this.status = object.getInt("status");
		}
	}

}

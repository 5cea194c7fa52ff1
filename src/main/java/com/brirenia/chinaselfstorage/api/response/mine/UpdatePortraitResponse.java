/*
 * Parses a JSON reply into the inherited status and the new head photo path; headPhoto stays null
 * without its key, and text that is not a JSON object throws.
 */
package com.brirenia.chinaselfstorage.api.response.mine;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class UpdatePortraitResponse extends APIResponse {

	/* 新头像的路径 */
	private String headPhoto;

	public UpdatePortraitResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("headPhoto")) {
			headPhoto = obj.getString("headPhoto");
		}
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

}

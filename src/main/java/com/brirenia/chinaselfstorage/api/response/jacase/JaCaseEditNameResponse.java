/*
 * Keeps only the status code of a JSON reply and leaves status unchanged when the key is absent;
 * malformed text makes the constructor throw.
 */
package com.brirenia.chinaselfstorage.api.response.jacase;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

/**
 * 修改JACASE的名称
 */
public class JaCaseEditNameResponse extends APIResponse {

	public JaCaseEditNameResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
	}

}

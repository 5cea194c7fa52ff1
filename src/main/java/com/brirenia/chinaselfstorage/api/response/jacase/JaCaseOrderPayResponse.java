/*
 * Extracts just the status code from the JSON reply; other keys are ignored, and invalid JSON
 * throws from the constructor.
 */
package com.brirenia.chinaselfstorage.api.response.jacase;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class JaCaseOrderPayResponse extends APIResponse {
	public JaCaseOrderPayResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
	}
}

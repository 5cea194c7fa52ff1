/*
 * Reads the status code from the JSON reply and maps the whole reply text, not a nested object,
 * into one JaCaseBean through GsonTools.
 */
package com.brirenia.chinaselfstorage.api.response.jacase;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

import org.json.JSONObject;

public class FindJABoxPickInfoResponse extends APIResponse {
	private JaCaseBean	jacase;

	public FindJABoxPickInfoResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		// Parses the text a second time, apart from the status read above.
		jacase = GsonTools.changeGsonToBean(result, JaCaseBean.class);
	}

	public JaCaseBean getJacase() {
		return jacase;
	}

}

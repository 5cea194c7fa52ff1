/*
 * Takes the status code from the JSON reply, then maps the entire reply text into a JaCaseBean
 * through GsonTools.
 */
package com.brirenia.chinaselfstorage.api.response.jacase;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

import org.json.JSONObject;

/**
 * 查询jacase续租信息
 */
public class FindJacaseReletInfoResponse extends APIResponse {
	private JaCaseBean	jaCaseBean;

	public FindJacaseReletInfoResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}

		// Uses the raw text again rather than obj, so top-level keys feed the bean.
		jaCaseBean = GsonTools.changeGsonToBean(result, JaCaseBean.class);
	}

	public JaCaseBean getJaCaseBean() {
		return jaCaseBean;
	}
}

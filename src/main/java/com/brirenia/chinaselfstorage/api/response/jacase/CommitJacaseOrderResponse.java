/*
 * Reads the status code from the JSON reply, then hands the same whole text to GsonTools to build
 * a JABoxCountBean.
 */
package com.brirenia.chinaselfstorage.api.response.jacase;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.JABoxCountBean;

import org.json.JSONObject;

/**
 * 提交JACASE订单
 */
public class CommitJacaseOrderResponse extends APIResponse {
	private JABoxCountBean	jaBoxCountBean;

	public CommitJacaseOrderResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		// The entire reply text is passed, not a nested part of it.
		jaBoxCountBean = GsonTools.changeGsonToBean(result, JABoxCountBean.class);
	}

	public JABoxCountBean getJaBoxCountBean() {
		return jaBoxCountBean;
	}
}

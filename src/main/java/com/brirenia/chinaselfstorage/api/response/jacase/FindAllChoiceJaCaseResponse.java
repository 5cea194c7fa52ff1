/*
 * Reads the status code and turns each element of the "jinanBoxs" array into a JaCaseBean by
 * passing that element's JSON text to GsonTools.
 */
package com.brirenia.chinaselfstorage.api.response.jacase;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAllChoiceJaCaseResponse extends APIResponse {
	/**
	 * Null when "jinanBoxs" is absent or empty.
	 */
	private List<JaCaseBean>	datas;

	public FindAllChoiceJaCaseResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("jinanBoxs")) {
			JSONArray array = obj.getJSONArray("jinanBoxs");
			if (array != null && array.length() > 0) {
				datas = new ArrayList<JaCaseBean>();
				for (int i = 0; i < array.length(); i++) {
					// Each element's text is mapped as a whole, so its keys, not this loop, decide
					// which bean fields are filled.
					JaCaseBean data = GsonTools.changeGsonToBean(array.get(i).toString(), JaCaseBean.class);
					datas.add(data);
				}
			}
		}
	}

	public List<JaCaseBean> getDatas() {
		return datas;
	}

}

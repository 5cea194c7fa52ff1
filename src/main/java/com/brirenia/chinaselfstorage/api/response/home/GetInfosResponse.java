/*
 * Reads the status code and the "announces" array of a JSON reply into Advice objects holding
 * picture, title and content.
 */
package com.brirenia.chinaselfstorage.api.response.home;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.Advice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetInfosResponse extends APIResponse {
	/**
	 * Null rather than empty when "announces" is missing or has no entries.
	 */
	private List<Advice> datas;

	public GetInfosResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("announces")) {
			JSONArray array = obj.getJSONArray("announces");
			if (array != null && array.length() > 0) {
				datas = new ArrayList<Advice>();
				for (int i = 0; i < array.length(); i++) {
					// An entry that is not a JSON object makes getJSONObject throw, so one bad
					// element fails the whole parse.
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						Advice data = new Advice();
						// Absent keys give null fields instead of an exception.
						data.setPicture(object.has("picture") ? object.getString("picture") : null);
						data.setTitle(object.has("title") ? object.getString("title") : null);
						data.setContent(object.has("content") ? object.getString("content") : null);

						datas.add(data);
					}
				}
			}
		}

	}

	public List<Advice> getDatas() {
		return datas;
	}

}

/*
 * Parses a JSON reply into the inherited status and the district names, kept in array order; text
 * that is not a JSON object makes the constructor throw.
 */
package com.brirenia.chinaselfstorage.api.response.findstore;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindDistrictByCityResponse extends APIResponse {

	private List<String> datas;

	/**
	 * Reads the "districts" array of district names; datas stays null without it.
	 */
	public FindDistrictByCityResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("districts")) {
			JSONArray array = obj.getJSONArray("districts");
			// Created only when the key exists, so an empty "districts" array gives an empty list
			// rather than null.
			datas = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				datas.add(array.getString(i));
			}
		}
	}

	public List<String> getDatas() {
		return datas;
	}

}

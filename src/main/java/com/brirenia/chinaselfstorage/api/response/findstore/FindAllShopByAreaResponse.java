/*
 * Turns a JSON reply into the inherited status and a list of Stores; each array element is turned
 * back into text and mapped by GsonTools. Text that is not a JSON object makes the constructor
 * throw.
 */
package com.brirenia.chinaselfstorage.api.response.findstore;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.Stores;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAllShopByAreaResponse extends APIResponse {

	private List<Stores> datas;

	/**
	 * Reads the "shops" array, one Stores per element (Gson); datas stays null without it.
	 */
	public FindAllShopByAreaResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("shops")) {
			JSONArray array = obj.getJSONArray("shops");
			// The list is created only once the key exists, so an empty "shops" array gives an
			// empty list, while a missing key leaves null.
			datas = new ArrayList<Stores>();
			for (int i = 0; i < array.length(); i++) {
				datas.add(GsonTools.changeGsonToBean(array.get(i).toString(), Stores.class));
			}
		}
	}

	public List<Stores> getDatas() {
		return datas;
	}

}

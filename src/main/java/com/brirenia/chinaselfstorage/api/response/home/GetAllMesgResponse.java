/*
 * Reads the status code and the "messages" array of a JSON reply into a list of MyMsg items.
 */
package com.brirenia.chinaselfstorage.api.response.home;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.MyMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllMesgResponse extends APIResponse {
	/**
	 * Null when "messages" is missing or empty.
	 */
	private List<MyMsg> datas;

	public GetAllMesgResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("messages")) {
			JSONArray array = obj.getJSONArray("messages");
			if (array != null && array.length() > 0) {
				datas = new ArrayList<MyMsg>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						MyMsg data = new MyMsg();
						// The message's "messageType" becomes the item's title and its "content"
						// becomes the description, so an entry {"messageType":"A","content":"B"}
						// gives title A and desc B, and a missing key gives null.
						data.setTitle(object.has("messageType") ? object.getString("messageType") : null);
						data.setDesc(object.has("content") ? object.getString("content") : null);
						datas.add(data);
					}
				}
			}
		}

	}

	public List<MyMsg> getDatas() {
		return datas;
	}

}

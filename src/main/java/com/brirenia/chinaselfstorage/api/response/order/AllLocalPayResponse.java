/*
 * Parses a local payment reply and keeps only its integer status; when the status key is absent,
 * status keeps the value APIResponse gives it.
 */
package com.brirenia.chinaselfstorage.api.response.order;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class AllLocalPayResponse extends APIResponse{

	public AllLocalPayResponse(String result)throws Exception {
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
	}

}

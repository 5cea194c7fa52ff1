/*
 * Parses a box rename reply and keeps only its integer status; when the status key is absent,
 * status keeps the value APIResponse gives it.
 */
package com.brirenia.chinaselfstorage.api.response.wfbox;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class WfBoxEditNameResponse extends APIResponse {

	public WfBoxEditNameResponse(String result)throws Exception{
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
	}

}

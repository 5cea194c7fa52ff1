/*
 * Parses a registration reply and keeps only its integer status; when the status key is absent,
 * status keeps the value APIResponse gives it.
 */
package com.brirenia.chinaselfstorage.api.response.register;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class RegisterResponse extends APIResponse{

	public RegisterResponse(String result)throws Exception {
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
	}

}

/*
 * Parses a login reply. The status is read from the status key, and then GsonTools maps the whole
 * JSON string onto a User, so the user fields are taken from the top level of the reply.
 */
package com.brirenia.chinaselfstorage.api.response.login;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.User;

import org.json.JSONObject;

public class LoginResponse extends APIResponse {


	private User user;
	
	
	public LoginResponse(String result)throws Exception{
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		user = GsonTools.changeGsonToBean(result, User.class);
	}

	public User getUser() {
		return user;
	}
}

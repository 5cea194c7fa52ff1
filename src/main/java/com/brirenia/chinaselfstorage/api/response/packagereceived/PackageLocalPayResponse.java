/*
 * Parses a package local payment reply and keeps only its integer status; when the status key is
 * absent, status keeps the value APIResponse gives it.
 */
package com.brirenia.chinaselfstorage.api.response.packagereceived;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class PackageLocalPayResponse extends APIResponse{

	public PackageLocalPayResponse(String result)throws Exception {
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
	}

}

/*
 * Parses a box renewal info reply. The status is read from the status key, and then GsonTools maps
 * the whole JSON string onto a WfBox, so the box fields are taken from the top level.
 */
package com.brirenia.chinaselfstorage.api.response.wfbox;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.WfBox;

import org.json.JSONObject;

public class FindWfBoxReletInfoResponse extends APIResponse {

	private WfBox wfBox;
	
	public FindWfBoxReletInfoResponse(String result)throws Exception{
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		wfBox = GsonTools.changeGsonToBean(result, WfBox.class);
	}

	public WfBox getWfBox() {
		return wfBox;
	}
}

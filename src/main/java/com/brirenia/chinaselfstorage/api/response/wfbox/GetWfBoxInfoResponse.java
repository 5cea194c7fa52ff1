/*
 * Parses a box info reply. Only the first element of the wanfuBox array is mapped onto a WfBox
 * through GsonTools, and any further elements are ignored.
 */
package com.brirenia.chinaselfstorage.api.response.wfbox;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.WfBox;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWfBoxInfoResponse extends APIResponse {

	private WfBox wfBox;
	
	public GetWfBoxInfoResponse(String result)throws Exception{
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		// wfBox stays null when the wanfuBox key is absent or the array is empty, so getWfBox can
		// return null.
		if(object.has("wanfuBox")){
			JSONArray array = object.getJSONArray("wanfuBox");
			if(array!=null&&array.length()>0){
				wfBox = GsonTools.changeGsonToBean(array.get(0).toString(), WfBox.class);
			}
		}
	}

	public WfBox getWfBox() {
		return wfBox;
	}
}

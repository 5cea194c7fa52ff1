/*
 * Parses a box listing reply. Each element of the wanfuBox array is turned back into JSON text and
 * mapped onto a WfBox by GsonTools, and the boxes keep the array's order.
 */
package com.brirenia.chinaselfstorage.api.response.wfbox;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.WfBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAllBoxResponse extends APIResponse {

	private List<WfBox> datas;
	
	public FindAllBoxResponse(String result)throws Exception{
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		// datas stays null, rather than becoming an empty list, when wanfuBox is absent or has no
		// elements.
		if(object.has("wanfuBox")){
			JSONArray array = object.getJSONArray("wanfuBox");
			if(array!=null&&array.length()>0){
				datas = new ArrayList<WfBox>();
				for(int i=0;i<array.length();i++){
					WfBox data = GsonTools.changeGsonToBean(array.get(i).toString(), WfBox.class);
					datas.add(data);
				}
			}
		}
	}

	public List<WfBox> getDatas() {
		return datas;
	}

}

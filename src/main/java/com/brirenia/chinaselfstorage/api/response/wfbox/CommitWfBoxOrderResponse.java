/*
 * Parses a box order commit reply. The status is read from the status key, and then GsonTools maps
 * the whole JSON string onto a WfBoxCountBean, so the bean's fields are taken from the top level
 * of the reply.
 */
package com.brirenia.chinaselfstorage.api.response.wfbox;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.WfBoxCountBean;

import org.json.JSONObject;

public class CommitWfBoxOrderResponse extends APIResponse {

	private WfBoxCountBean wfBoxCountBean;
	
	
	public CommitWfBoxOrderResponse(String result)throws Exception{
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		wfBoxCountBean = GsonTools.changeGsonToBean(result, WfBoxCountBean.class);
	}

	public WfBoxCountBean getWfBoxCountBean() {
		return wfBoxCountBean;
	}
}

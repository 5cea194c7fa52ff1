/*
 * Renames one stored box: the new name and the box's order detail id go to the modifyWanfuBoxName
 * action, and the reply becomes a WfBoxEditNameResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.WfBoxEditNameResponse;
import com.brirenia.chinaselfstorage.bean.WfBox;

public class WfBoxEditNameRequest extends ApiRequest<WfBoxEditNameResponse> {

	private WfBox wfBox;
	/**
	 * The new name is kept apart from the box, and this request never writes it into the box
	 * object.
	 */
	private String name;

	public WfBoxEditNameRequest(WfBox wfBox, String name) {
		this.wfBox = wfBox;
		this.name = name;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/modifyWanfuBoxName.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("wanfuDetailId", wfBox.getWanfuBoxOrderDetailId() + "");
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		WfBoxEditNameResponse response = new WfBoxEditNameResponse(content);
		this.responseHandler.handleResponse(response);
	}

}

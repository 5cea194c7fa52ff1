/*
 * Loads the renewal details of one box: its order id, box id and order detail id go as text form
 * fields to the showWanfuBoxPostpone action, and the reply is wrapped in a
 * FindWfBoxReletInfoResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.FindWfBoxReletInfoResponse;
import com.brirenia.chinaselfstorage.bean.WfBox;

public class FindWfBoxReletInfoRequest extends ApiRequest<FindWfBoxReletInfoResponse> {

	private WfBox wfBox;

	public FindWfBoxReletInfoRequest(WfBox wfBox) {
		this.wfBox = wfBox;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/showWanfuBoxPostpone.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The key set matches the pick-info lookup, while the renewal confirm request sends the
		// detail id under a different key.
		params.put("wanfuOrderId", wfBox.getOrderId() + "");
		params.put("wanfuBoxId", wfBox.getId() + "");
		params.put("wanfuBoxOrderDetailId", wfBox.getWanfuBoxOrderDetailId() + "");
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		FindWfBoxReletInfoResponse response = new FindWfBoxReletInfoResponse(content);
		this.responseHandler.handleResponse(response);
	}

}

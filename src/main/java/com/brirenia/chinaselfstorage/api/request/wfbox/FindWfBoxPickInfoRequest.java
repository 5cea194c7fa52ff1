/*
 * Looks up the take-out details of one box by sending its order id, box id and order detail id as
 * text form fields to the showWanfuBoxDetail action; the reply becomes a FindWfBoxPickInfoResponse
 * for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.FindWfBoxPickInfoResponse;
import com.brirenia.chinaselfstorage.bean.WfBox;

public class FindWfBoxPickInfoRequest extends ApiRequest<FindWfBoxPickInfoResponse> {

	private WfBox wfBox;

	public FindWfBoxPickInfoRequest(WfBox wfBox) {
		this.wfBox = wfBox;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/showWanfuBoxDetail.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// These are the same three keys the renewal lookup sends, so both identify a box the same
		// way.
		params.put("wanfuOrderId", wfBox.getOrderId() + "");
		params.put("wanfuBoxId", wfBox.getId() + "");
		params.put("wanfuBoxOrderDetailId", wfBox.getWanfuBoxOrderDetailId() + "");
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		FindWfBoxPickInfoResponse response = new FindWfBoxPickInfoResponse(content);
		this.responseHandler.handleResponse(response);
	}

}

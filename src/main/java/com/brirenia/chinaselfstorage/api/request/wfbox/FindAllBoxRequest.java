/*
 * Fetches one page of a user's box orders from the ishowWanfuboxorder action and wraps the reply
 * in a FindAllBoxResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.FindAllBoxResponse;

public class FindAllBoxRequest extends ApiRequest<FindAllBoxResponse> {

	private long userId;
	private int pageNum;
	private int pageSize;

	/**
	 * Page size comes before page number here, the reverse of the field order, so swapped
	 * arguments would still compile.
	 */
	public FindAllBoxRequest(long userId, int pageSize, int pageNum) {
		this.userId = userId;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/ishowWanfuboxorder.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// All three values go as text, and the user id is sent under the key "id".
		params.put("id", userId + "");
		params.put("page", pageNum + "");
		params.put("size", pageSize + "");
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		FindAllBoxResponse response = new FindAllBoxResponse(content);
		this.responseHandler.handleResponse(response);
	}

}

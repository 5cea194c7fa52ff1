/*
 * Fetches box information from the ishowWanfuBox action without adding any parameters of its own,
 * and wraps the reply in a GetWfBoxInfoResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import com.brirenia.chinaselfstorage.api.HttpMethod;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.GetWfBoxInfoResponse;

public class GetWfBoxInfoRequest extends ApiRequest<GetWfBoxInfoResponse> {

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/ishowWanfuBox.action";
	}

	/**
	 * Overridden to use GET; the other requests here leave the method choice to the base class.
	 */
	@Override
	protected HttpMethod getHttpMethod() {
		return HttpMethod.get;
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		GetWfBoxInfoResponse response = new GetWfBoxInfoResponse(content);
		this.responseHandler.handleResponse(response);
	}

}

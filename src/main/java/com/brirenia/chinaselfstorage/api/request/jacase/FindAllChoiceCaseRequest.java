/*
 * Requests one page of boxes from getJinanBox.action as request parameters and passes the reply to
 * the inherited responseHandler as a FindAllChoiceJaCaseResponse.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.FindAllChoiceJaCaseResponse;

/**
 * @category获取所有精选金安箱
 */
public class FindAllChoiceCaseRequest extends ApiRequest<FindAllChoiceJaCaseResponse> {

	private int pageSize;
	private int pageNum;

	/**
	 * Takes the page size before the page number; the number is sent under the key pageNumber.
	 */
	public FindAllChoiceCaseRequest(int pageSize, int pageNum) {
		super();
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/getJinanBox.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Both ints are sent as text, so 10 becomes "10".
		params.put("pageSize", pageSize + "");
		params.put("pageNumber", pageNum + "");
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		FindAllChoiceJaCaseResponse response = new FindAllChoiceJaCaseResponse(result);
		responseHandler.handleResponse(response);
	}

}

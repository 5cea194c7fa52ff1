/*
 * Requests one page of a user's box orders from jinanBoxOrderPaging.action, sending the user id,
 * page and size as request parameters. The reply is passed to the inherited responseHandler as a
 * FindAllJaCaseResponse.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.FindAllJaCaseResponse;

/**
 * @category 获取用户所有金安箱
 */
public class FindAllJaCaseRequest extends ApiRequest<FindAllJaCaseResponse> {

	private long userId;
	private int pageSize;
	private int pageNum;

	/**
	 * The arguments come as size then number, while the server keys are page and size. Swapping
	 * the arguments asks for the wrong page without any error.
	 */
	public FindAllJaCaseRequest(long userId, int pageSize, int pageNum) {
		super();
		this.userId = userId;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/jinanBoxOrderPaging.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("userId", userId + "");
		params.put("page", pageNum + "");
		params.put("size", pageSize + "");
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		FindAllJaCaseResponse response = new FindAllJaCaseResponse(result);
		responseHandler.handleResponse(response);
	}

}

/*
 * Fetches the pick-up details of one box from showJinanBoxDetail.action. The box is identified by
 * the order id, box id and order-detail id taken from the given JaCaseBean, and the reply is
 * passed to the inherited responseHandler as a FindJABoxPickInfoResponse.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.FindJABoxPickInfoResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

/**
 * @category 申请取箱信息
 */
public class FindJABoxPickInfoRequest extends
		ApiRequest<FindJABoxPickInfoResponse> {

	private JaCaseBean jaCase;
	public FindJABoxPickInfoRequest(JaCaseBean jaCase) {
		super();
		this.jaCase = jaCase;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/showJinanBoxDetail.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Each id is appended to an empty string so it is sent as text. The bean must be non-null
		// when the parameters are built.
		params.put("jinanOrderId", jaCase.getJinanBoxOrderId() + "");
		params.put("jinanBoxId", jaCase.getId() + "");
		params.put("jinanOrderDetailId", jaCase.getJinanBoxOrderdetailId() + "");
		
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		FindJABoxPickInfoResponse response = new FindJABoxPickInfoResponse(
				result);
		responseHandler.handleResponse(response);
	}

}

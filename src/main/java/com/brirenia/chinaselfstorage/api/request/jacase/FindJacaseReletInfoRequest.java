/*
 * Fetches the renewal details of one box from showJinanBoxPostpone.action and passes the reply to
 * the inherited responseHandler as a FindJacaseReletInfoResponse.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.FindJacaseReletInfoResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

/**
 * @category 查看续期信息
 */
public class FindJacaseReletInfoRequest extends
		ApiRequest<FindJacaseReletInfoResponse> {

	private JaCaseBean bean;
	public FindJacaseReletInfoRequest(JaCaseBean bean) {
		super();
		this.bean = bean;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/showJinanBoxPostpone.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Sends the same three ids under the same keys as FindJABoxPickInfoRequest: order id, box
		// id and order-detail id, each turned into text.
		params.put("jinanOrderId", bean.getJinanBoxOrderId() + "");
		params.put("jinanBoxId", bean.getId() + "");
		params.put("jinanOrderDetailId", bean.getJinanBoxOrderdetailId() + "");
		
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		FindJacaseReletInfoResponse response = new FindJacaseReletInfoResponse(
				result);
		responseHandler.handleResponse(response);
	}

}

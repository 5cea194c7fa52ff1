/*
 * Pays for a box order by sending the order id as text and the chosen payment type to the
 * payWanfuBoxOrder action; the reply is wrapped in a WfBoxLocalPayResponse for the response
 * handler.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.WfBoxLocalPayResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

public class WfBoxLocalPayRequest extends ApiRequest<WfBoxLocalPayResponse> {

	private PayOrder payOrder;

	public WfBoxLocalPayRequest(PayOrder payOrder) {
		this.payOrder = payOrder;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/payWanfuBoxOrder.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Only the order id and payment type are sent; no amount is part of this request.
		params.put("wanfuBoxOrderId", payOrder.getId() + "");
		params.put("paymentType", payOrder.getPayType());
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		WfBoxLocalPayResponse response = new WfBoxLocalPayResponse(content);
		this.responseHandler.handleResponse(response);
	}

}

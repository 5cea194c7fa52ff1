/*
 * Sends a box order id and payment type, both taken from the given PayOrder, to
 * payJinanBoxOrder.action. The reply is passed to the inherited responseHandler as a
 * JaCaseOrderPayResponse.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.JaCaseOrderPayResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

/**
 * @category 支付金安箱服务订单
 */
public class JaCaseOrderPayRequest extends ApiRequest<JaCaseOrderPayResponse> {

	private PayOrder payOrder;

	public JaCaseOrderPayRequest(PayOrder payOrder) {
		super();
		this.payOrder = payOrder;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/payJinanBoxOrder.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The id is turned into text by appending it to an empty string, while the payment type is
		// passed exactly as getPayType returns it.
		params.put("jinanBoxOrderId", payOrder.getId() + "");
		params.put("paymentType", payOrder.getPayType());
		
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		JaCaseOrderPayResponse response = new JaCaseOrderPayResponse(
				result);
		responseHandler.handleResponse(response);
	}

}

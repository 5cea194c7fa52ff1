/*
 * Builds the form fields for placing a box order from a WfBoxOrder and sends them to the
 * wanfuOrder action; the reply becomes a CommitWfBoxOrderResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.CommitWfBoxOrderResponse;
import com.brirenia.chinaselfstorage.bean.WfBoxOrder;

public class CommitWfboxOrderRequest extends ApiRequest<CommitWfBoxOrderResponse> {

	private WfBoxOrder order;

	public CommitWfboxOrderRequest(WfBoxOrder order) {
		this.order = order;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/wanfuOrder.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Without a box, quantity and productId are left out instead of failing.
		if (order.getWfBox() != null) {
			// The count is sent as text built by string concatenation.
			params.put("quantity", order.getWfBox().getCount() + "");
			params.put("productId", order.getWfBox().getId());
		}
		params.put("month", order.getSaveTime() + "");// 存放时间
		if (order.getRedPackage() != null) {
			params.put("couponcode", order.getRedPackage().getPacketCode());
		}
		// Take type "0" maps to pickup mode "1"; any other value, null included, maps to "2".
		if ("0".equals(order.getTakeType())) {// 如果是快递
			params.put("pickupMode", "1");
		} else {
			params.put("pickupMode", "2");
		}
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		CommitWfBoxOrderResponse response = new CommitWfBoxOrderResponse(content);
		this.responseHandler.handleResponse(response);
	}

}

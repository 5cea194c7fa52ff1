/*
 * Confirms a box renewal by posting the order id, order detail id, months to extend and total
 * price to the addWanfuboxpostpone action, then wraps the reply in a
 * ReletWfboxOrderConfirmResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.ReletWfboxOrderConfirmResponse;
import com.brirenia.chinaselfstorage.bean.WfBox;

public class ReletWfBoxOrderConfirmRequest extends ApiRequest<ReletWfboxOrderConfirmResponse> {

	private WfBox wfBox;

	public ReletWfBoxOrderConfirmRequest(WfBox wfBox) {
		this.wfBox = wfBox;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/addWanfuboxpostpone.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("wanfuOrderId", wfBox.getOrderId() + "");
		// The detail id goes under "wanfuOrderDetailId" here, not under "wanfuBoxOrderDetailId" as
		// in the lookup requests.
		params.put("wanfuOrderDetailId", wfBox.getWanfuBoxOrderDetailId() + "");
		params.put("postMonth", wfBox.getPostMonth() + "");
		// The total price is the only value sent as a Double; the others are sent as concatenated
		// text.
		params.put("totalPrice", Double.valueOf(wfBox.getTotalCost()));
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		ReletWfboxOrderConfirmResponse response = new ReletWfboxOrderConfirmResponse(content);
		this.responseHandler.handleResponse(response);
	}

}

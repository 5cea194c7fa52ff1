/*
 * Confirms a renewal of one box through addJinanboxpostpone.action. It sends the box's order and
 * order-detail ids, the month count and the total cost as request parameters, and passes the reply
 * to the inherited responseHandler as a ReletJacaseOrderConfirmResponse.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.ReletJacaseOrderConfirmResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

/**
 * @category 金安箱续期确认
 */
public class ReletJacaseOrderConfirmRequest extends
		ApiRequest<ReletJacaseOrderConfirmResponse> {

	private JaCaseBean jaCaseBean;

	public ReletJacaseOrderConfirmRequest(JaCaseBean jaCaseBean) {
		super();
		this.jaCaseBean = jaCaseBean;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/addJinanboxpostpone.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("jinanOrderId", jaCaseBean.getJinanBoxOrderId() + "");
		params.put("jinanBoxOrderDetailId",
				jaCaseBean.getJinanBoxOrderdetailId() + "");
		// The month count and total come from getPostMonth and getTotalCost when the parameters
		// are read, so the bean must already carry them by then.
		params.put("postMonth", jaCaseBean.getPostMonth() + "");
		params.put("totalPrice", jaCaseBean.getTotalCost() + "");
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		ReletJacaseOrderConfirmResponse response = new ReletJacaseOrderConfirmResponse(
				result);
		responseHandler.handleResponse(response);
	}

}

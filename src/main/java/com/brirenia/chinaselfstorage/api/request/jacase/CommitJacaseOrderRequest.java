/*
 * Serializes a box order into a JSON body for jinanOrder.action and passes the reply to the
 * inherited responseHandler as a CommitJacaseOrderResponse. The body holds the month count from
 * getSaveTime, an optional coupon code and one id/price/quantity entry per box in the order.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.CommitJacaseOrderResponse;
import com.brirenia.chinaselfstorage.bean.JABoxOrder;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommitJacaseOrderRequest extends ApiRequest<CommitJacaseOrderResponse> {

	private JABoxOrder order;

	public CommitJacaseOrderRequest(JABoxOrder order) {
		this.order = order;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/jinanOrder.action";
	}

	@Override
	protected String getJsonParams() {
		JSONObject obj = new JSONObject();
		JSONArray jinanBox = new JSONArray();
		try {
			obj.put("month", order.getSaveTime());
			if( order.getRedPackage()!=null ){
				obj.put("couponCode", order.getRedPackage().getPacketCode());
			}

			List<JaCaseBean> jaCaseBeans = order.getJaCaseBeans();
			if( jaCaseBeans != null && jaCaseBeans.size()>0 ){
				for (JaCaseBean jaCaseBean : jaCaseBeans) {
					JSONObject data = new JSONObject();
					data.put("id", jaCaseBean.getId());
					data.put("price", jaCaseBean.getPrice());
					data.put("quantity", jaCaseBean.getCount());
					jinanBox.put(data);
				}
			}
			obj.put("jinanBox",jinanBox);
		} catch (Exception e) {
		}
		return obj.toString();
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		CommitJacaseOrderResponse response = new CommitJacaseOrderResponse(
				result);
		responseHandler.handleResponse(response);
	}

}

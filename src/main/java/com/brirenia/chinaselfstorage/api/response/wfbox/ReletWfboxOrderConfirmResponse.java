/*
 * Parses a box renewal order confirmation into an integer status and a PayOrder built from the
 * top-level orderId, orderNo, orderFee and orderBody keys.
 */
package com.brirenia.chinaselfstorage.api.response.wfbox;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

import org.json.JSONObject;

public class ReletWfboxOrderConfirmResponse extends APIResponse {

	private PayOrder order;
	
	public ReletWfboxOrderConfirmResponse(String result)throws Exception{
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		// The order is created whatever the status, so getOrder never returns null; any of the
		// four keys that is absent leaves that PayOrder field at its default.
		order = new PayOrder();
		if(object.has("orderId")){
			order.setId(object.getLong("orderId"));
		}
		if(object.has("orderNo")){
			order.setOrderNo(object.getString("orderNo"));
		}
		if(object.has("orderFee")){
			order.setFee(object.getDouble("orderFee"));
		}
		if(object.has("orderBody")){
			order.setOrderBody(object.getString("orderBody"));
		}
	}

	public PayOrder getOrder() {
		return order;
	}
}

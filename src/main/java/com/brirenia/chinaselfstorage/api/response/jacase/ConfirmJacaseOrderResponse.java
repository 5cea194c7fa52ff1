/*
 * Copies the status code and the orderId, orderNo, orderFee and orderBody keys of a JSON reply
 * into a PayOrder.
 */
package com.brirenia.chinaselfstorage.api.response.jacase;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

import org.json.JSONObject;

/**
 * 确认JACASE订单
 */
public class ConfirmJacaseOrderResponse extends APIResponse {
	private PayOrder	order;

	public ConfirmJacaseOrderResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}

		// Always built, even for a reply with only a status, so absent keys leave PayOrder's own
		// defaults in place.
		order = new PayOrder();
		if (obj.has("orderId")) {
			order.setId(obj.getLong("orderId"));
		}
		if (obj.has("orderNo")) {
			order.setOrderNo(obj.getString("orderNo"));
		}
		// getDouble also accepts an integer fee, so 12 becomes 12.0.
		if (obj.has("orderFee")) {
			order.setFee(obj.getDouble("orderFee"));
		}
		if (obj.has("orderBody")) {
			order.setOrderBody(obj.getString("orderBody"));
		}

	}

	public PayOrder getOrder() {
		return order;
	}

}

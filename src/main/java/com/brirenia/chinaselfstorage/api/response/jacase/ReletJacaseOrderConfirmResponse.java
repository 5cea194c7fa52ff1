/*
 * Reads the status code and the four order keys of a JSON reply into a PayOrder that getOrder
 * exposes.
 */
package com.brirenia.chinaselfstorage.api.response.jacase;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

import org.json.JSONObject;

/**
 * 确认续租JACASE订单
 */
public class ReletJacaseOrderConfirmResponse extends APIResponse {
	private PayOrder	order;

	public ReletJacaseOrderConfirmResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}

		// Created unconditionally, so getOrder returns a non-null order after a successful parse
		// even when no order keys are present.
		order = new PayOrder();
		if (obj.has("orderId")) {
			// getLong throws if orderId cannot be read as a number, which fails the whole
			// constructor.
			order.setId(obj.getLong("orderId"));
		}
		if (obj.has("orderNo")) {
			order.setOrderNo(obj.getString("orderNo"));
		}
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

/*
 * Reads the status code and up to four top-level order fields of a JSON reply into a PayOrder.
 */
package com.brirenia.chinaselfstorage.api.response.jacase;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

import org.json.JSONObject;

public class ConfirmJAboxGetResponse extends APIResponse {
	private PayOrder	order;

	public ConfirmJAboxGetResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}

		// The order is created even when none of the keys exist, so getOrder does not return null
		// after a successful parse; each setter runs only when its key is present.
		order = new PayOrder();
		if (obj.has("orderId")) {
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

/*
 * Parses a JSON reply into a status and a PayOrder copied from the top-level orderId, orderNo,
 * orderFee and orderBody keys.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

import org.json.JSONObject;

public class ConfirmOrderResponse extends APIResponse {

    private PayOrder order;

    public ConfirmOrderResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        // Always created, so getOrder never returns null; a reply lacking some keys yields a
        // PayOrder with those properties unset.
        order = new PayOrder();
        if (obj.has("orderId"))
            order.setId(obj.getLong("orderId"));
        if (obj.has("orderNo"))
            order.setOrderNo(obj.getString("orderNo"));
        if (obj.has("orderFee"))
            order.setFee(obj.getDouble("orderFee"));
        if (obj.has("orderBody"))
            order.setOrderBody(obj.getString("orderBody"));

    }

    public PayOrder getOrder() {
        return order;
    }
}

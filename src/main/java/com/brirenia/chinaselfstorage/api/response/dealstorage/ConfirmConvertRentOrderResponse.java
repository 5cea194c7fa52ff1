/*
 * Turns a JSON reply into a status and a PayOrder filled from the top-level orderId, orderNo,
 * orderFee and orderBody keys.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

import org.json.JSONObject;

public class ConfirmConvertRentOrderResponse extends APIResponse {

    private PayOrder order;

    public ConfirmConvertRentOrderResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        // Built even when no order keys are present, so getOrder never returns null; absent keys
        // leave their properties unset.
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

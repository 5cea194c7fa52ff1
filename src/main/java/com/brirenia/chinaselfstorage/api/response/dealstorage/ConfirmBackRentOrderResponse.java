/*
 * Parses a JSON reply into a status and a PayOrder assembled from the flat top-level keys orderId,
 * orderNo, orderFee and orderBody.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

import org.json.JSONObject;

public class ConfirmBackRentOrderResponse extends APIResponse {

    private PayOrder order;

    public ConfirmBackRentOrderResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        // The order is always created, so getOrder never returns null; each key missing from the
        // reply just leaves that PayOrder property unset.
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

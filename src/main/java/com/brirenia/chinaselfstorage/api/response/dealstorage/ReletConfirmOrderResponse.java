/*
 * Parses a JSON reply into a status and a PayOrder assembled from the flat top-level keys orderId,
 * orderNo, orderFee and orderBody.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

import org.json.JSONObject;

public class ReletConfirmOrderResponse extends APIResponse {

    private PayOrder order;

    public ReletConfirmOrderResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        // Always constructed, so getOrder never returns null; any of the four keys missing from
        // the reply leaves its PayOrder property unset.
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

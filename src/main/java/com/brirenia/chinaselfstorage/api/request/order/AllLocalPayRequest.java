/*
 * Posts a payment for an order detail. The PayOrder supplies the id and payment type, the caller
 * supplies the order type, and the reply is wrapped in an AllLocalPayResponse for responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.order;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.order.AllLocalPayResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

public class AllLocalPayRequest extends ApiRequest<AllLocalPayResponse> {

    private PayOrder payOrder;
    private int orderType;

    public AllLocalPayRequest(PayOrder payOrder, int orderType) {
        this.payOrder = payOrder;
        this.orderType = orderType;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/payOrderPostpone.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The id and orderType are turned into decimal text (orderType 2 gives "2"), while
        // getPayType is passed through as it comes. A null payOrder throws NullPointerException
        // here.
        params.put("orderDetailId", "" + payOrder.getId());
        params.put("paymentType", payOrder.getPayType());
        params.put("orderType", "" + orderType);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        AllLocalPayResponse response = new AllLocalPayResponse(result);
        responseHandler.handleResponse(response);
    }
}

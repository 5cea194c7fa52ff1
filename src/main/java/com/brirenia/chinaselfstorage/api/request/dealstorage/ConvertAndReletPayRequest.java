/*
 * Pays for a changed or renewed storage order. Like ConfirmOrderPayRequest it sends the PayOrder's
 * id and payment type, but to the modified-order payment service, and it parses the reply into a
 * ConvertAndReletPayResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConvertAndReletPayResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

public class ConvertAndReletPayRequest extends ApiRequest<ConvertAndReletPayResponse> {

    private PayOrder payOrder;

    public ConvertAndReletPayRequest(PayOrder payOrder){
        this.payOrder = payOrder;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/payModifyStorageOrder.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Same two keys as the first-payment request; only the service path and the response type
        // differ.
        params.put("storageOrderId", ""+payOrder.getId());
        params.put("paymentType", payOrder.getPayType());
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        ConvertAndReletPayResponse response = new ConvertAndReletPayResponse(result);
        responseHandler.handleResponse(response);
    }

}

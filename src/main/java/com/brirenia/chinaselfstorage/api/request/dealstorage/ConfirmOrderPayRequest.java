/*
 * Sends payment for a storage order. The PayOrder's id and payment type become the two form
 * parameters, and the reply is wrapped in a ConfirmOrderPayResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConfirmOrderPayResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

/**
 * Pays for a newly placed storage order. The reply is parsed into ConfirmOrderPayResponse.
 */
public class ConfirmOrderPayRequest extends ApiRequest<ConfirmOrderPayResponse> {

    /**
     * The reference is held, not its values: getId and getPayType are read only when the
     * parameters are built.
     */
    private PayOrder payOrder;

    public ConfirmOrderPayRequest(PayOrder payOrder){
        this.payOrder = payOrder;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/payStorageOrder.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The id becomes decimal text; the payment type is put as getPayType returns it.
        params.put("storageOrderId", ""+payOrder.getId());
        params.put("paymentType", payOrder.getPayType());
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        ConfirmOrderPayResponse response = new ConfirmOrderPayResponse(result);
        responseHandler.handleResponse(response);
    }

}

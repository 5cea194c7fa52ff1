/*
 * Pays a product order. The PayOrder gives the order id and payment type, which are sent as form
 * fields, and the reply becomes a PackageLocalPayResponse handed to responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.packagereceived;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.packagereceived.PackageLocalPayResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;

public class PackageLocalPayRequest extends ApiRequest<PackageLocalPayResponse> {

    private PayOrder payOrder;

    public PackageLocalPayRequest(PayOrder payOrder) {
        this.payOrder = payOrder;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/payProductOrder.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Uses the same PayOrder getters as AllLocalPayRequest, but the id goes under
        // "productOrderId" and no order type is added.
        params.put("productOrderId", "" + payOrder.getId());
        params.put("paymentType", payOrder.getPayType());
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        PackageLocalPayResponse response = new PackageLocalPayResponse(result);
        responseHandler.handleResponse(response);
    }
}

/*
 * Sends a renewal for an existing storage order. The constructor keeps a Storage, and
 * getRequestParams reads seven of its values into form fields only when it runs, so any change
 * made to that object before then is what the server receives. The reply text becomes a
 * ReletConfirmOrderResponse for the inherited responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ReletConfirmOrderResponse;
import com.brirenia.chinaselfstorage.bean.Storage;

public class ReletConfirmOrderRequest extends ApiRequest<ReletConfirmOrderResponse> {

    /**
     * Must not be null by the time the parameters are built, because every field is read through
     * it.
     */
    private Storage storage;

    public ReletConfirmOrderRequest(Storage storage) {
        this.storage = storage;
    }


    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/continueStorageOrder.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("rentStartDate",storage.getRentStartDate());
        params.put("rentEndDate",storage.getRentEndDate());
        params.put("storageOrderId",""+storage.getStorageOrderId());
        // The names sent to the server differ from the getters here: payAmount carries getRealCost
        // and totalprice carries getTotalPay.
        params.put("payAmount",""+storage.getRealCost());
        params.put("paymentCycle",""+storage.getPaymentcycle());
        params.put("totalprice",""+storage.getTotalPay());
        params.put("storageOrderDetailId",""+storage.getStorageOrderDetailId());
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        ReletConfirmOrderResponse response = new ReletConfirmOrderResponse(result);
        responseHandler.handleResponse(response);
    }
}

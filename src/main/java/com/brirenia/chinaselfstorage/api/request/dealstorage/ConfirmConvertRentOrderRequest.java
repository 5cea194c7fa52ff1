/*
 * Submits a changed storage order to the modification service. It carries the storage, order and
 * order-detail ids plus the deposit, pay amount and total price, puts them in as form parameters,
 * and wraps the reply in a ConfirmConvertRentOrderResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConfirmConvertRentOrderResponse;

public class ConfirmConvertRentOrderRequest extends ApiRequest<ConfirmConvertRentOrderResponse>{

    private long storageId;
    private long storageOrderId;
    private long storageOrderDetailId;
    private double deposit;
    private double payAccount;
    private double totalPrice;

    /**
     * The three doubles share one type, so deposit, payAccount and totalPrice must be passed in
     * this order or the amounts land under the wrong keys.
     */
    public ConfirmConvertRentOrderRequest(long storageId, long storageOrderId, long storageOrderDetailId, double deposit, double payAccount, double totalPrice){
        this.storageId = storageId;
        this.storageOrderId = storageOrderId;
        this.storageOrderDetailId = storageOrderDetailId;
        this.deposit = deposit;
        this.payAccount = payAccount;
        this.totalPrice = totalPrice;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/modifyStorageOrder.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Values go to RequestParams as longs and doubles directly, instead of being concatenated
        // into strings as in ConfirmBackRentOrderRequest, so their text form is left to
        // RequestParams.
        params.put("storageId", storageId);
        params.put("storageOrderId", storageOrderId);
        params.put("storageOrderDetailId", storageOrderDetailId);
        params.put("deposit", deposit);
        params.put("payAccount", payAccount);
        params.put("totalPrice", totalPrice);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        ConfirmConvertRentOrderResponse response = new ConfirmConvertRentOrderResponse(result);
        responseHandler.handleResponse(response);
    }

}

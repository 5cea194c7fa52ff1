/*
 * Sends the settlement of a storage order being returned to the order deletion service. The
 * constructor captures the storage, order and order-detail ids, a status code, a status amount,
 * the deposit and the total price. getRequestParams turns these into form parameters, and the
 * reply is parsed into a ConfirmBackRentOrderResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConfirmBackRentOrderResponse;

public class ConfirmBackRentOrderRequest extends ApiRequest<ConfirmBackRentOrderResponse> {

    private long storageId;
    private long storageOrderId;
    private long storageOrderDetailId;
    /**
     * The status code is put as an int rather than as concatenated text like the other fields.
     */
    private int backstatus;
    private double backstatusmoney;
    private double deposit;
    private double totalPrice;

    public ConfirmBackRentOrderRequest(long storageId, long storageOrderId, long storageOrderDetailId, int backstatus, double backstatusmoney, double deposit, double totalPrice){
        this.storageId = storageId;
        this.storageOrderId = storageOrderId;
        this.storageOrderDetailId = storageOrderDetailId;
        this.backstatus = backstatus;
        this.backstatusmoney = backstatusmoney;
        this.deposit = deposit;
        this.totalPrice = totalPrice;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/deleteStorageOrder.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("storageId", ""+storageId);
        params.put("storageOrderId", ""+storageOrderId);
        params.put("storageOrderDetailId", ""+storageOrderDetailId);
        params.put("backstatus", backstatus);
        // Doubles become their Java text form, so 100 is sent as "100.0" and 12.5 as "12.5".
        params.put("backstatusmoney", ""+backstatusmoney);
        params.put("deposit", ""+deposit);
        params.put("totalPrice", ""+totalPrice);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        ConfirmBackRentOrderResponse response = new ConfirmBackRentOrderResponse(result);
        responseHandler.handleResponse(response);
    }

}

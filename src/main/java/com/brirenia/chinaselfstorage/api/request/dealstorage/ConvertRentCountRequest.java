/*
 * Requests the figures for changing an existing storage order. The order id, the target storage
 * id, the required size and the shop id are all sent as text form parameters, and the reply is
 * parsed into a ConvertRentCountResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConvertRentCountResponse;

public class ConvertRentCountRequest extends ApiRequest<ConvertRentCountResponse> {

    private long storageOrderId;
    private long storageId;
    /**
     * Held as a string, unlike the numeric requireSize in FindAllPlansRequest.
     */
    private String size;
    private long shopId;

    public ConvertRentCountRequest(long storageOrderId, long storageId, String size, long shopId){
        this.storageOrderId = storageOrderId;
        this.storageId = storageId;
        this.size = size;
        this.shopId = shopId;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/showModifyStorageOrder.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("storageOrderId", ""+storageOrderId);
        params.put("storageId", ""+storageId);
        // size is already a string; the concatenation turns a null size into the text "null"
        // rather than leaving the key out.
        params.put("size", ""+size);
        params.put("shopId", ""+shopId);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        ConvertRentCountResponse response = new ConvertRentCountResponse(result);
        responseHandler.handleResponse(response);
    }

}

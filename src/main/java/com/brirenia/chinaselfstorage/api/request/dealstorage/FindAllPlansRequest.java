/*
 * Fetches the storage plans a shop offers for a required size. Only the shop id and the size are
 * sent; the shop name stays local and is handed to the FindAllPlansResponse constructor together
 * with the reply, for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllPlansResponse;

public class FindAllPlansRequest extends ApiRequest<FindAllPlansResponse> {

    private long shopId;
    /**
     * Sent as Java double text, so a size of 3 goes out as "3.0".
     */
    private double requireSize;
    private String shopName;

    public FindAllPlansRequest(long shopId, double requireSize, String name){
        this.shopId = shopId;
        this.requireSize = requireSize;
        this.shopName = name;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/storage.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("shopId", ""+shopId);
        params.put("requireSize", ""+requireSize);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        // shopName reaches the response here and is never sent to the server.
        FindAllPlansResponse response = new FindAllPlansResponse(result, shopName);
        responseHandler.handleResponse(response);
    }

}

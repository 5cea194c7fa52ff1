/*
 * Asks the server for one user's red packets. getRequestParams sends the stored user id as the
 * single "userId" form field to the showRedpacket action, and onResponseReceived wraps the raw
 * reply text in a RedPackageResponse before passing it to the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.redpackage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.redpackage.RedPackageResponse;

public class RedPackageRequest extends ApiRequest<RedPackageResponse> {

    /**
     * Kept as text and sent exactly as given.
     */
    private String userId;

    public RedPackageRequest(String userId){
        this.userId = userId;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/showRedpacket.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String content) throws Exception {
        RedPackageResponse response = new RedPackageResponse(content);
        this.responseHandler.handleResponse(response);
    }
}

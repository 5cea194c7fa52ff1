/*
 * Asks the server for one user's account details. The service path and a single userId form
 * parameter define the call, and the reply text is parsed into a MyAccountResponse and passed to
 * the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.account;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.MyAccountResponse;

public class MyAccountRequest extends ApiRequest<MyAccountResponse> {

    /**
     * Kept as a string and put into the form unchanged, unlike the address requests, which hold a
     * numeric user id.
     */
    private String userId;

    public MyAccountRequest(String userId){
        this.userId = userId;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/userAccount.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        MyAccountResponse response = new MyAccountResponse(result);
        responseHandler.handleResponse(response);
    }

}

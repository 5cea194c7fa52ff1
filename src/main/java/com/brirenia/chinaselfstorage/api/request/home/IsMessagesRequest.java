/*
 * Sends one user id to the message service path as the only form field. The reply text is parsed
 * into an IsmessagesResponse, which is handed to the inherited responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.home;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.home.IsmessagesResponse;

public class IsMessagesRequest extends ApiRequest<IsmessagesResponse> {

    /**
     * Unlike the other message requests, the id is kept as a String and sent exactly as given, so
     * formatting it is the caller's job.
     */
    private String userId;

    public IsMessagesRequest(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/message.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        IsmessagesResponse response = new IsmessagesResponse(result);
        responseHandler.handleResponse(response);
    }


}

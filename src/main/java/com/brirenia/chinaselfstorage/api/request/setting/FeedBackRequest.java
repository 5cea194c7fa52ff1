/*
 * Sends one feedback text for a numeric user id to the addFeedback action and wraps the server's
 * reply in a FeedBackResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.setting;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.setting.FeedBackResponse;

public class FeedBackRequest extends ApiRequest<FeedBackResponse> {

    private long userId;
    private String content;

    public FeedBackRequest(long userId, String content){
        this.userId = userId;
        this.content = content;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/addFeedback.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("content",content);
        return params;
    }

    /**
     * Here the content parameter is the reply body and hides the field of the same name, so the
     * feedback text cannot be reached by that name inside this method.
     */
    @Override
    protected void onResponseReceived(int statusCode, String content) throws Exception {
        FeedBackResponse response = new FeedBackResponse(content);
        this.responseHandler.handleResponse(response);
    }

}

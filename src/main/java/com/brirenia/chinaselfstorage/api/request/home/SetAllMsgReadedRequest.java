/*
 * Sends one user id as text to the message-modify service path. The reply body is never parsed, so
 * the only thing the handler learns is that onResponseReceived ran.
 */
package com.brirenia.chinaselfstorage.api.request.home;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.home.SetAllMsgReadedResponse;

public class SetAllMsgReadedRequest extends ApiRequest<SetAllMsgReadedResponse> {

    private long userId;

    public SetAllMsgReadedRequest(long id) {
        userId  = id;
    }


    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/messageModify.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId",""+userId);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        // The result text and status code are not read. Each time this method runs, the handler
        // gets a newly built SetAllMsgReadedResponse made with its no-argument constructor.
        SetAllMsgReadedResponse res = new SetAllMsgReadedResponse();
        responseHandler.handleResponse(res);
    }
}

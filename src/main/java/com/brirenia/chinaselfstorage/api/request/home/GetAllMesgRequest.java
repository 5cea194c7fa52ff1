/*
 * Asks for all messages of one user. The id from the constructor is sent as the single form field,
 * and the reply text is parsed into a GetAllMesgResponse that goes to the inherited
 * responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.home;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.home.GetAllMesgResponse;

public class GetAllMesgRequest extends ApiRequest<GetAllMesgResponse> {

    private long userId;

    public GetAllMesgRequest(long userId) {
        this.userId = userId;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/getAllMessage.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The long overload of put is used, so RequestParams itself turns the number into text.
        params.put("userId", userId);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        GetAllMesgResponse response = new GetAllMesgResponse(result);
        responseHandler.handleResponse(response);
    }
}

/*
 * Requests an SMS code for one mobile number: the number given to the constructor goes as "mobile"
 * to the getSMS action, and the reply body becomes a GetCodeResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.register;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.register.GetCodeResponse;

public class GetCodeRequest extends ApiRequest<GetCodeResponse> {

    /**
     * Sent unchanged; no check is made here on the number's format.
     */
    private String mobile;

    public GetCodeRequest(String mobile){
        this.mobile = mobile;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/getSMS.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String content) throws Exception {
        GetCodeResponse response = new GetCodeResponse(content);
        this.responseHandler.handleResponse(response);
    }
}

/*
 * Fetches the common questions. It names the service path, adds no parameters and keeps whatever
 * HTTP method the base class uses. It then parses the reply into a CommonQuestionResponse for the
 * inherited responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.home;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.home.CommonQuestionResponse;

public class CommonQuestionRequest extends ApiRequest<CommonQuestionResponse> {
    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/faq.action";
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        CommonQuestionResponse response = new CommonQuestionResponse(result);
        responseHandler.handleResponse(response);
    }
}

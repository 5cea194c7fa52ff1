/*
 * Asks the customer-service endpoint for a chat account. No request parameters are added here, and
 * the reply is parsed into a GetChatAccountResponse and handed to the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.chatonline;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.chatonline.GetChatAccountResponse;

public class GetChatAccountRequest extends ApiRequest<GetChatAccountResponse>{

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/customerService.action";
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        GetChatAccountResponse response = new GetChatAccountResponse(result);
        responseHandler.handleResponse(response);
    }

}

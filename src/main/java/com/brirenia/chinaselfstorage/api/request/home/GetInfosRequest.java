/*
 * Sends an HTTP GET with no parameters to the announce service path, then parses the reply text
 * into a GetInfosResponse and hands it to the inherited responseHandler. The status code is
 * ignored, so anything that reaches onResponseReceived is treated as a reply to parse.
 */
package com.brirenia.chinaselfstorage.api.request.home;

import com.brirenia.chinaselfstorage.api.HttpMethod;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.home.GetInfosResponse;

/***获取首页消息*/
public class GetInfosRequest extends ApiRequest<GetInfosResponse> {

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/announce.action";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.get;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        GetInfosResponse response = new GetInfosResponse(result);
        responseHandler.handleResponse(response);
    }
}

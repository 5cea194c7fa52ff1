/*
 * Fetches the list of space goods from the server without adding any parameters, and parses the
 * reply into a FindAllRoomTypeResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.brirenia.chinaselfstorage.api.HttpMethod;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllRoomTypeResponse;

public class FindAllRoomTypeRequest extends ApiRequest<FindAllRoomTypeResponse> {

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/spaceGoods.action";
    }

    /**
     * The only request in this set that picks its HTTP method itself, choosing get.
     */
    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.get;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        FindAllRoomTypeResponse response = new FindAllRoomTypeResponse(result);
        responseHandler.handleResponse(response);
    }

}

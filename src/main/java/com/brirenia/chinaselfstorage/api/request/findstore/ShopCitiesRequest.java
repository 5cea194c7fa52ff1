/*
 * Fetches the list of shop cities. It sends no parameters and switches the call to HTTP GET. It
 * then turns the reply text into a ShopCitiesResponse and gives it to the inherited
 * responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.findstore;

import com.brirenia.chinaselfstorage.api.HttpMethod;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.findstore.ShopCitiesResponse;

public class ShopCitiesRequest extends ApiRequest<ShopCitiesResponse> {
    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/getShopCity.action";
    }
    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.get;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        ShopCitiesResponse response = new ShopCitiesResponse(result);
        responseHandler.handleResponse(response);
    }
}

/*
 * Lists the shops in one city. The city name is the only form parameter, and the reply is parsed
 * into a FindAllShopsResponse and handed to the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllShopsResponse;

public class FindAllShopsRequest extends ApiRequest<FindAllShopsResponse> {

    private String cityName;

    public FindAllShopsRequest(String cityName){
        this.cityName = cityName;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/shopByCity.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The name is put exactly as passed to the constructor, with no trimming or case change.
        params.put("cityName", cityName);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        FindAllShopsResponse response = new FindAllShopsResponse(result);
        responseHandler.handleResponse(response);
    }

}

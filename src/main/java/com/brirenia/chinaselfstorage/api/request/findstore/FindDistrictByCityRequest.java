/*
 * Fetches the districts of one city. The constructor stores the city name, getRequestParams sends
 * it as the only form field, and onResponseReceived parses the reply into a
 * FindDistrictByCityResponse for the inherited responseHandler. The status code is not looked at.
 */
package com.brirenia.chinaselfstorage.api.request.findstore;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.findstore.FindDistrictByCityResponse;

/**
 *  查询区
 */
public class FindDistrictByCityRequest extends ApiRequest<FindDistrictByCityResponse> {

    private String city;

    public FindDistrictByCityRequest(String city) {
        this.city = city;
    }


    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/getShopDistrict.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The city string is passed through unchanged, with no check for null or empty text.
        params.put("city",city);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        FindDistrictByCityResponse response = new FindDistrictByCityResponse(result);
        responseHandler.handleResponse(response);
    }
}

/*
 * Asks for the list of shop cities. It gives ApiRequest the endpoint path, adds no parameters of
 * its own, and wraps the reply text in a LocationResponse for responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.location;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.location.LocationResponse;

public class LocationRequest extends ApiRequest<LocationResponse> {


    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/shopCities.action";
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        LocationResponse response = new LocationResponse(result);
        responseHandler.handleResponse(response);
    }
}

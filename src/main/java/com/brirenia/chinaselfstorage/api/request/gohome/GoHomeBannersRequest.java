/*
 * Loads banner data with an HTTP GET that carries no parameters, then parses the reply text into a
 * GoHomeBannerResponse and passes it to the inherited responseHandler. Its service path and
 * response type are separate from those of GetBannersRequest.
 */
package com.brirenia.chinaselfstorage.api.request.gohome;

import com.brirenia.chinaselfstorage.api.HttpMethod;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.gohome.GoHomeBannerResponse;

public class GoHomeBannersRequest extends ApiRequest<GoHomeBannerResponse> {

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/bannerService.action";
    }
    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.get;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        GoHomeBannerResponse response = new GoHomeBannerResponse(result);
        responseHandler.handleResponse(response);
    }
}

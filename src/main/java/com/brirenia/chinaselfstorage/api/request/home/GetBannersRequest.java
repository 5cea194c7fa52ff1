/*
 * Loads banner data with an HTTP GET that carries no parameters, then parses the reply text into a
 * BannerResponse for the inherited responseHandler. It uses its own service path, separate from
 * the one in GoHomeBannersRequest.
 */
package com.brirenia.chinaselfstorage.api.request.home;

import com.brirenia.chinaselfstorage.api.HttpMethod;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.home.BannerResponse;

public class GetBannersRequest extends ApiRequest<BannerResponse> {


    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/banner.action";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.get;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {

        BannerResponse response  =new BannerResponse(result);
        responseHandler.handleResponse(response);
    }
}

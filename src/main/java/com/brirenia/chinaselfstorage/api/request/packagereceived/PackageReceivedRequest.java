/*
 * Fetches the list of product types. It gives ApiRequest the endpoint path, adds no parameters of
 * its own, and wraps the reply text in a PackageReceivedResponse that goes to responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.packagereceived;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.packagereceived.PackageReceivedResponse;

public class PackageReceivedRequest extends ApiRequest<PackageReceivedResponse> {


    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/getProductType.action";
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        PackageReceivedResponse response = new PackageReceivedResponse(result);
        responseHandler.handleResponse(response);
    }
}

/*
 * Fetches every address saved for a user. The user id is sent as the sole form parameter, and the
 * reply text is parsed into a FindAllAddressResponse and passed on to the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.address;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.address.FindAllAddressResponse;

public class FindAllAddressRequest extends ApiRequest<FindAllAddressResponse> {

    private long userId;

    public FindAllAddressRequest(long userId){
        this.userId = userId;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/getAddress.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The long is turned into text first, so user 15 is sent as "15".
        params.put("userId", ""+userId);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        FindAllAddressResponse response = new FindAllAddressResponse(result);
        responseHandler.handleResponse(response);
    }

}

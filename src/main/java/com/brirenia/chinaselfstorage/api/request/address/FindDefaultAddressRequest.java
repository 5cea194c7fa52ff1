/*
 * Looks up a user's default address, using the user id as the only form parameter. The reply is
 * then wrapped in a FindDefaultAddressResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.address;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.address.FindDefaultAddressResponse;

public class FindDefaultAddressRequest extends ApiRequest<FindDefaultAddressResponse> {

    /**
     * The same owner id that FindAllAddressRequest and SetDefaultAddressRequest send under the
     * "userId" key.
     */
    private long userId;

    public FindDefaultAddressRequest(long userId) {
        this.userId = userId;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/getDefaultAdd.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Sent as the decimal text of the id, so 15 becomes "15".
        params.put("userId", "" + userId);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        FindDefaultAddressResponse response = new FindDefaultAddressResponse(result);
        responseHandler.handleResponse(response);
    }

}

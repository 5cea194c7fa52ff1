/*
 * Marks one of a user's addresses as the default. Both the owner's id and the address id are sent
 * as form parameters, and the reply becomes a SetDefaultAddressResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.address;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.address.SetDefaultAddressResponse;

public class SetDefaultAddressRequest extends ApiRequest<SetDefaultAddressResponse> {

    /**
     * Owner of the address; together with id it tells the server which user's default to change.
     */
    private long userId;
    private long id;

    /**
     * Both ids are longs, so swapping them still compiles; userId must come first.
     */
    public SetDefaultAddressRequest(long userId, long id) {
        this.userId = userId;
        this.id = id;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/modifyDefaultAdd.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId", "" + userId);
        params.put("id", "" + id);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        SetDefaultAddressResponse response = new SetDefaultAddressResponse(result);
        responseHandler.handleResponse(response);
    }

}

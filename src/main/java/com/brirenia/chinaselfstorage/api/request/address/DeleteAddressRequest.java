/*
 * Removes one stored address by its id. The id is the only form parameter sent to the removal
 * service, and the reply becomes a DeleteAddressResponse that is handed to the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.address;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.address.DeleteAddressResponse;

public class DeleteAddressRequest extends ApiRequest<DeleteAddressResponse> {

    /**
     * Id of the address record itself, not of its owner.
     */
    private long id;

    public DeleteAddressRequest(long id){
        this.id = id;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/removeAddress.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Sent as decimal text, so 7 becomes "7".
        params.put("id", ""+id);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        DeleteAddressResponse response = new DeleteAddressResponse(result);
        responseHandler.handleResponse(response);
    }

}

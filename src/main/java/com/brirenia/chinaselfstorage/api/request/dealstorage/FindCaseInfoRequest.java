/*
 * Asks the server for one storage order by its id. The id given to the constructor is sent as the
 * single form field, and the reply text is parsed into a FindCaseInfoResponse that goes to the
 * inherited responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindCaseInfoResponse;

public class FindCaseInfoRequest extends ApiRequest<FindCaseInfoResponse> {

    private long storageOrderId;

    public FindCaseInfoRequest(long storageOrderId) {
        this.storageOrderId = storageOrderId;
    }


    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/showDeleteStorageOrder.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The long is joined to an empty string, so an id of 1024 goes out as the text "1024".
        params.put("storageOrderId",""+storageOrderId);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        // If the response constructor throws on the reply text, the exception leaves this method
        // and the handler is not called.
        FindCaseInfoResponse response = new FindCaseInfoResponse(result);
        responseHandler.handleResponse(response);
    }
}

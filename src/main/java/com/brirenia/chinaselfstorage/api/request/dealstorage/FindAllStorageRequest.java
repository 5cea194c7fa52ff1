/*
 * Builds the request for one page of a user's storage list. The constructor keeps the user and
 * paging values, getRequestParams turns them into three form fields, and onResponseReceived parses
 * the reply text into a FindAllStorageResponse and hands it to the inherited responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllStorageResponse;

public class FindAllStorageRequest extends ApiRequest<FindAllStorageResponse> {

    private long userId;
    private int pageNumber,pageSize;

    /**
     * The arguments come as pageSize before pageNumber, the reverse of the field order, so new
     * FindAllStorageRequest(7, 10, 1) asks for page 1 with 10 items per page.
     */
    public FindAllStorageRequest(long userId,int pageSize,int pageNumber) {
        this.userId = userId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }


    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/userStorage.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
         // Each value is sent as text.
         params.put("userId",""+userId);
        params.put("pageSize",""+pageSize);
        params.put("pageNumber",""+pageNumber);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        FindAllStorageResponse response = new FindAllStorageResponse(result);
        responseHandler.handleResponse(response);
    }
}

/*
 * Saves edited personal details (name, mobile and ID card) for a user id. getRequestParams sends
 * every field as a string, and the reply is wrapped in a PersonInfoUpdateResponse for
 * responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.modify;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.modify.PersonInfoUpdateResponse;

public class PersonInfoUpdateRequest extends ApiRequest<PersonInfoUpdateResponse> {

    private long userId;
    private String userName;
    private String mobile;
    private String idCard;

    public PersonInfoUpdateRequest(long userId, String userName, String mobile, String idCard) {
        this.userId = userId;
        this.userName = userName;
        this.mobile = mobile;
        this.idCard = idCard;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/modifyUserDetail.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Each value is joined to an empty string, so numbers become decimal text (userId 42 gives
        // "42"). A null field is sent as the four letters "null" rather than being left out.
        params.put("userId", "" + userId);
        params.put("userName", "" + userName);
        params.put("mobile", "" + mobile);
        params.put("idCard", "" + idCard);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        PersonInfoUpdateResponse response = new PersonInfoUpdateResponse(result);
        responseHandler.handleResponse(response);
    }
}

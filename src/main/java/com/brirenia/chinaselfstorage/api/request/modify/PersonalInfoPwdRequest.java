/*
 * Changes a user's password given the old and the new one. Both are sent as AbMd5.MD5 values next
 * to the userId, and the reply becomes a PersonalInfoPwdResponse for responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.modify;

import ab.util.AbMd5;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.modify.PersonalInfoPwdResponse;

public class PersonalInfoPwdRequest extends ApiRequest<PersonalInfoPwdResponse> {

    private long userId;
    private String oldPass;
    private String newPass;

    public PersonalInfoPwdRequest(long userId, String oldPass, String newPass) {
        this.userId = userId;
        this.oldPass = oldPass;
        this.newPass = newPass;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/modifyPassword.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // Both passwords go through the same AbMd5.MD5 call used at login, so the old value
        // arrives in the form LoginRequest sends. userId is put as a long, not turned into text.
        params.put("oldPass", AbMd5.MD5(oldPass));
        params.put("newPass", AbMd5.MD5(newPass));
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        PersonalInfoPwdResponse response = new PersonalInfoPwdResponse(result);
        responseHandler.handleResponse(response);
    }
}

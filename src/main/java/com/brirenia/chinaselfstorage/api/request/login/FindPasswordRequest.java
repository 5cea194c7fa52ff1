/*
 * Resets the password for a mobile number using a verification code. The constructor stores the
 * three inputs, getRequestParams turns them into form fields, and onResponseReceived passes the
 * parsed reply to responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.login;

import ab.util.AbMd5;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.login.FindPasswordResponse;

public class FindPasswordRequest extends ApiRequest<FindPasswordResponse> {

    private String mobile;
    private String password;
    private String code;

    public FindPasswordRequest(String mobile, String password, String code) {
        this.mobile = mobile;
        this.password = password;
        this.code = code;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/updatePassword.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        // The value sent is AbMd5.MD5 of the new password, not the text as typed, which is the
        // same form LoginRequest sends, so a later login can succeed.
        params.put("password", AbMd5.MD5(password));
        params.put("code", code);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        FindPasswordResponse response = new FindPasswordResponse(result);
        responseHandler.handleResponse(response);
    }
}

/*
 * Submits a new account to the userRegister action as four form fields built from the constructor
 * values, then turns the reply text into a RegisterResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.register;

import ab.util.AbMd5;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.register.RegisterResponse;

public class RegisterRequest extends ApiRequest<RegisterResponse> {

    private String name;
    private String phone;
    private String pwd;
    private String code;

    /**
     * The arguments come in the order name, phone, code, pwd, which differs from the field order,
     * so callers must pass the code third and the password last.
     */
    public RegisterRequest(String name, String phone, String code, String pwd) {
        this.name = name;
        this.phone = phone;
        this.code = code;
        this.pwd = pwd;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/userRegister.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userName", name);
        params.put("mobile", phone);
        // Only the MD5 digest of the password is sent; the plain text stays in the pwd field.
        params.put("password", AbMd5.MD5(pwd));
        params.put("code", code);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String content) throws Exception {
        RegisterResponse response = new RegisterResponse(content);
        this.responseHandler.handleResponse(response);
    }
}

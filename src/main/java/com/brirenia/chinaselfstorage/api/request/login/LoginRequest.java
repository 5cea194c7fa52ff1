/*
 * Logs a user in by mobile number and password. The constructor keeps the inputs, getRequestParams
 * builds the form, and the reply text becomes a LoginResponse passed to responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.login;

import ab.util.AbMd5;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.login.LoginResponse;

public class LoginRequest extends ApiRequest<LoginResponse> {
    private String phone;
    private String pwd;
    private String cid;

    public LoginRequest(String phone, String pwd, String cid) {
        this.phone = phone;
        this.pwd = pwd;
        this.cid = cid;
    }

    @Override
    protected String getServiceComponent() {
        return  "/WanFuJinAn/userLogin.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The phone field goes out under the key "mobile". cid is sent unchanged, while the
        // password under the next key is replaced by its AbMd5.MD5 value.
        params.put("mobile", phone);
        params.put("password",AbMd5.MD5(pwd));
        params.put("cid", cid);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        LoginResponse response = new LoginResponse(result);
        responseHandler.handleResponse(response);
    }
}

/*
 * Uploads a new portrait picture for a user as a file field next to the userId. When the file
 * cannot be opened, it reports a system error through responseError instead.
 */
package com.brirenia.chinaselfstorage.api.request.mine;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.mine.UpdatePortraitResponse;
import com.brirenia.chinaselfstorage.global.Constant;

import java.io.File;
import java.io.FileNotFoundException;

public class UpdatePortraitRequest extends ApiRequest<UpdatePortraitResponse> {

    private long userId;
    private File file;

    public UpdatePortraitRequest(long userId, File file) {
        this.userId = userId;
        this.file = file;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/modifyUser.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        try {
            // RequestParams.put with a File throws FileNotFoundException when the file does not
            // exist, and that is the only failure caught here.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            // Without the picture nothing is sent: doRequest reports an error instead.
            return null;
        }
        return params;
    }

    /**
     * Builds the parameters once just to test them and throws the result away. The empty string
     * and Constant.SYS_ERRO are the two arguments given to responseError when the file could not
     * be opened.
     */
    @Override
    protected void doRequest() {
        if (getRequestParams() == null) {
            responseError("", Constant.SYS_ERRO);
        } else {
            super.doRequest();
        }
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        UpdatePortraitResponse response = new UpdatePortraitResponse(result);
        responseHandler.handleResponse(response);
    }
}

package com.brirenia.chinaselfstorage.api.response;

/**
 * API的返回结果处理器，返回结果将转成一个对象
 */
public interface APIResponseHandler<RESPONSE extends APIResponse> {

    void handleResponse(final RESPONSE response);

    /**
     * Receives a failure as an error code plus an error message string.
     */
    public void handleError(final String errorCode, final String errorMessage);
}

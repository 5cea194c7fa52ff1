/*
 * Lazily creates one shared AsyncHttpClient with a 30-second connect timeout and returns that same
 * client on every later call.
 */
package com.brirenia.chinaselfstorage.api;

import com.loopj.android.http.AsyncHttpClient;

public final class AsyncHttpClientUtil
{

    public static AsyncHttpClient asyncHttpClient;

    public static AsyncHttpClient getInstants()
    {
        if(asyncHttpClient == null)
        {
            asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setConnectTimeout(30 * 1000);
        }
        return asyncHttpClient;
    }

}

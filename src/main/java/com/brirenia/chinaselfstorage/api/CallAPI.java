/*
 * Defines a base for HTTP calls: subclasses supply the URL parts, the method, the parameters and
 * the response parsing. start stores the context and handler, then doRequest checks the network,
 * builds the URL and sends a get or post through the shared client. A single inner
 * AsyncHttpResponseHandler routes results back: status 200 goes to onResponseReceived, and other
 * statuses, failures and parse exceptions go to responseError. The isCancelled flag is checked
 * before every callback, so cancelling suppresses results, errors and progress already in flight.
 */
package com.brirenia.chinaselfstorage.api;

import ab.util.AbAppUtil;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public abstract class CallAPI<RESPONSE extends APIResponse>
{
    /**
     * Receives byte counts for the transfer; it is called only while the call is not cancelled.
     */
    public interface ProgressListener
    {
        public abstract void onProgress(long progress, long total);
    }

    /**
     * application/json
     */
    protected static final String HTTP_HEADER_CONTENT_TYPE_JSON = "application/json";

    /**
     * Used to encode JSON bodies.
     */
    public static final String CHART_SET = "utf-8";

    /**
     * 是否取消操作
     */
    private boolean isCancelled = false;

    protected Context context;

    protected APIResponseHandler<RESPONSE> responseHandler;

    private ProgressListener progressListener;

    /**
     * One handler per call object; it reaches the subclass through getUrl and onResponseReceived.
     */
    private AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler()
    {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            if(!isCancelled)
            {
                try
                {
                    Log.i(CallAPI.this.getClass().getSimpleName(), "request: " + getUrl() + "\nresponse: "
                            + (responseBody == null ? null : new String(responseBody)));
                    // Only 200 reaches the parser; any other success status becomes an error
                    // carrying that status code.
                    if(statusCode == 200)
                        onResponseReceived(statusCode, responseBody == null ? null : new String(responseBody));
                    else
                        responseError(statusCode + "", "哎呀!崩溃了,请重试...");
                }
                catch(Exception e)
                {
                    // Exceptions thrown by onResponseReceived, such as parse failures, also end up
                    // here, so the handler sees an error instead of a crash.
                    responseError(statusCode + "", "哎呀!崩溃了,请重试...");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable erro)
        {
            if(!isCancelled)
            {
                try
                {
                    // Shows the throwable's message when there is one, otherwise the generic retry
                    // text.
                    responseError(statusCode + "", erro == null ? "哎呀!崩溃了,请重试..." : erro.getMessage());
                }
                catch(Exception e)
                {
                    responseError(statusCode + "", erro == null ? "哎呀!崩溃了,请重试..." : erro.getMessage());
                }
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize)
        {
            if(!isCancelled)
            {
                if(progressListener != null)
                {
                    progressListener.onProgress(bytesWritten, totalSize);
                }
            }
        }
    };

    protected abstract String getServiceSchema();

    protected abstract String getServiceHost();

    protected abstract int getServicePort();

    protected abstract String getServiceComponent();

    protected abstract HttpMethod getHttpMethod();

    /**
     * Subclasses parse the body here and report to responseHandler; the body is null when the
     * server sent none.
     */
    protected abstract void onResponseReceived(int statusCode, String response) throws Exception;

    /**
     * 设置进度显示
     * @param progressListener
     */
    public void setProgressListener(ProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    /**
     * The context and handler must be set before doRequest, which needs the context for the
     * network check and the handler for errors.
     */
    public void start(Context context, final APIResponseHandler<RESPONSE> responseHandler)
    {
        this.responseHandler = responseHandler;
        this.context = context;
        doRequest();
    }

    /**
     * Setting this does not abort the HTTP request; it only stops its results from being
     * delivered.
     */
    public void setCancelled(boolean isCancelled)
    {
        this.isCancelled = isCancelled;
    }

    public boolean isCancelled()
    {
        return this.isCancelled;
    }

    /**
     * 获取请求参数
     * @return
     */
    protected RequestParams getRequestParams()
    {
        // The default is an empty parameter set, so requests are sent without form fields unless a
        // subclass adds some.
        return new RequestParams();
    }

    /**
     * 获取请求参数的json字符串,如果不为null则为以json方式发送请求
     * @return
     */
    protected String getJsonParams()
    {
        // Subclasses return a string here to send a JSON body instead of form parameters.
        return null;
    }

    protected void doRequest()
    {
        // Without a network the call fails at once with error code "" and nothing is sent.
        if(!AbAppUtil.isNetworkAvailable(context))
            responseError("", "请检查网络连接...");
        else
        {
            String url = getUrl();
            AsyncHttpClient asyncHttpClient = AsyncHttpClientUtil.getInstants();
            String jsonParams;
            // Only get is tested, so every other method value is sent as post.
            if(getHttpMethod() == HttpMethod.get)
            {
                if((jsonParams = getJsonParams()) == null)
                {
                    RequestParams params = getRequestParams();
                    // A null parameter set sends the bare URL.
                    if(params == null)
                        asyncHttpClient.get(url, httpResponseHandler);
                    else
                        asyncHttpClient.get(url, params, httpResponseHandler);
                }
                else
                {
                    try
                    {
                        // The JSON string becomes the body, with the application/json content
                        // type.
                        asyncHttpClient.get(null, url, new StringEntity(jsonParams, CHART_SET),
                                HTTP_HEADER_CONTENT_TYPE_JSON, httpResponseHandler);
                    }
                    catch(UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                        responseError("", "哎呀!崩溃了,请重试...");
                    }
                }
            }
            else
            {
                if((jsonParams = getJsonParams()) == null)
                {
                    RequestParams params = getRequestParams();
                    if(params == null)
                        asyncHttpClient.post(url, httpResponseHandler);
                    else
                        asyncHttpClient.post(url, params, httpResponseHandler);
                }
                else
                {
                    try
                    {
                        asyncHttpClient.post(null, url, new StringEntity(jsonParams, CHART_SET),
                                HTTP_HEADER_CONTENT_TYPE_JSON, httpResponseHandler);
                    }
                    catch(UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                        responseError("", "哎呀!崩溃了,请重试...");
                    }
                }
            }
        }
    }

    private String getUrl()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getServiceSchema()).append(getServiceHost());
        if(getServicePort() != 0)
        {
            sb.append(":").append(getServicePort());
        }
        sb.append(getServiceComponent());
        return sb.toString();
    }

    /**
     * Errors go nowhere after cancellation or when start was given no handler.
     */
    protected void responseError(String errorCode, String erroMsg)
    {
        if(!isCancelled)
        {
            if(responseHandler != null)
                responseHandler.handleError(errorCode, erroMsg);
        }
    }
}

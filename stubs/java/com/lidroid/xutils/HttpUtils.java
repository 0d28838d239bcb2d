/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: only the members this
 * app calls.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;

import org.apache.http.Header;

/** Sends a request through the async-http client and answers the callback on the caller's thread. */
public class HttpUtils {

    private final AsyncHttpClient client = new AsyncHttpClient();

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        client.setTimeout(connTimeout);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        // Always posts and ignores the method argument, where xUtils sends with the given method;
        // with POST the only constant here, this changes nothing.
        client.post(url, params.toAsyncHttpParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callBack.onSuccess(new ResponseInfo<String>(new String(responseBody, Charset.forName("UTF-8"))));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callBack.onFailure(new HttpException(error), error == null ? "HTTP " + statusCode : error.getMessage());
            }
        });
    }
}

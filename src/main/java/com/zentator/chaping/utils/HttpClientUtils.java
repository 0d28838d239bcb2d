/*
 * Sends every request through one shared AsyncHttpClient. Both post overloads delegate to it and
 * return at once; results arrive later in the handler.
 */
package com.zentator.chaping.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 全局共用一个异步请求客户端
 */
public class HttpClientUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/**
	 * This overload sends the request without any form parameters.
	 */
	public static void post(String url, AsyncHttpResponseHandler handler) {
		client.post(url, handler);
	}
}

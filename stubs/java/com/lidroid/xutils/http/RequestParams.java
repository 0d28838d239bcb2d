/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: only the members this
 * app calls.
 */
package com.lidroid.xutils.http;

/** Form fields of a request body, kept as the async-http client's parameters. */
public class RequestParams {

    private final com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

    public void addBodyParameter(String name, String value) {
        // A repeated name keeps only its last value here, unlike xUtils, which sends every added
        // pair.
        params.put(name, value);
    }

    public com.loopj.android.http.RequestParams toAsyncHttpParams() {
        return params;
    }
}

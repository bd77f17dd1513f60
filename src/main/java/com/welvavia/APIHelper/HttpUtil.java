/*
 * Sends asynchronous GET requests through one shared AsyncHttpClient, delivering results to the
 * caller's response handler.
 */
package com.welvavia.APIHelper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 异步下载
 */
public class HttpUtil {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }
}

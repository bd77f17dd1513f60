/*
 * Sends asynchronous GET requests through one shared OkHttpClient with 10-second connect and
 * 20-second read timeouts. The callback runs on an OkHttp worker thread, so callers must switch to
 * the main thread before touching views. isHttpUrl is a case-insensitive scheme prefix check.
 */
package com.welvavia.program.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求：异步GET，结果在OkHttp的线程里回调
 */
public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static void Get(String url, Callback callback) {
        // url() throws for strings that are not valid http or https URLs, before anything is
        // enqueued.
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }
}

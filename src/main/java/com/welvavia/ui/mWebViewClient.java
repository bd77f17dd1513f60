/*
 * WebViewClient that keeps http and https pages inside the WebView and hands every other scheme to
 * an ACTION_VIEW intent.
 */
package com.welvavia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页留在本页打开，其他链接（如支付结果、电话）交给对应的应用
 */
public class mWebViewClient extends WebViewClient {

    private Activity activity;

    public mWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // 没有应用能打开这个链接
            }
        }
        // Returning true in both branches stops the WebView from loading the URL itself. A link
        // that no app can open is dropped without notice.
        return true;
    }
}

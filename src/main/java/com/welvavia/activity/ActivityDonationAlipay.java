/*
 * Shows a payment web page in a WebView, loading AppConfig.alipayUrl with the caller's postData
 * extra appended; the back button closes the screen.
 */
package com.welvavia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavia.APIHelper.AppConfig;
import com.welvavia.program.R;
import com.welvavia.ui.mWebViewClient;

/**
 * 支付宝网页支付：打开服务器的支付页面，支付完成后页面跳转到证书
 */
public class ActivityDonationAlipay extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagedetail);
        ((TextView) findViewById(R.id.txtTopTile)).setText("支付宝支付");
        ImageButton back = (ImageButton) findViewById(R.id.navigation_bar_return);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.containerWebview);
        // JavaScript is enabled for the payment page, and navigation is handled by mWebViewClient,
        // which is given this activity.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new mWebViewClient(this));
        // postData is appended as is, so the caller must pass text that is already encoded; a
        // missing extra appends the text null.
        webView.loadUrl(AppConfig.alipayUrl + getIntent().getStringExtra("postData"));
    }
}

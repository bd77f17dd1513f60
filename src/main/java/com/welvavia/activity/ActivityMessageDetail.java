/*
 * Shows one message by loading the url passed in the intent extras into a WebView, with
 * JavaScript, DOM storage, zoom and cookies enabled, under a blank title. The back button closes
 * the page with a slide animation.
 */
package com.welvavia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.ui.mWebViewClient;

public class ActivityMessageDetail extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagedetail);
		TextView tv = (TextView) findViewById(R.id.txtTopTile);
		tv.setText("");

		// 初始化头部视图
		ImageButton back_btn = (ImageButton) findViewById(R.id.navigation_bar_return);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Uses the platform slide animations on close, so the page leaves toward the
				// right.
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		initDATA();// 初始化数据
		initUI();// 初始化控件
	}// end onCreate

	/**
	 * 初始化数据
	 */
	private void initDATA() {

	}// end initDATA

	/**
	 * 初始化控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		//获取传递过来的参数:url
		Bundle bundle = this.getIntent().getExtras();
		// Any setup failure is swallowed; if the intent has no extras, bundle is null, reading the
		// url throws, and the page stays blank.
		try {
			WebView mWebView = (WebView) findViewById(R.id.containerWebview);
			//设置加载Web站点的初始自定义属性
			WebSettings webSetting = mWebView.getSettings();

			webSetting.setBlockNetworkImage(false);
			webSetting.setBlockNetworkLoads(false);
			webSetting.setJavaScriptEnabled(true);

			webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
			webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

			webSetting.setDomStorageEnabled(true);// Enable Local Storage

			// CookieManager is a process-wide singleton, so this turns cookie acceptance on for
			// every WebView in the app, not just this one.
			CookieManager.getInstance().setAcceptCookie(true);


			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(true);

			mWebView.loadUrl(bundle.getString("url")); // 加载url
			mWebView.requestFocus();
			mWebView.setWebViewClient(new mWebViewClient(ActivityMessageDetail.this)); // 使用自定义WEbViewClient
		} catch (Exception ex) {

		}

	}// end initUI


}

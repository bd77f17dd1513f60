/*
 * Shows the donation terms page in a WebView, with a back button that closes the screen.
 */
package com.welvavia.program.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavia.activity.BaseActivity;
import com.welvavia.program.R;

//捐赠详细说明页面
public class DonationAgreementActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donationagreement);
		initDATA();
		initUI();
	}
	
	private void initDATA() {
		WebView webView = (WebView)findViewById(R.id.webView);
		// Serves a cached copy when one exists and goes to the network only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadUrl("http://bookservice.example/ios05/myservice/GetDonation");
		webView.setWebViewClient(new WebViewClient() {
			// Loading each link in the same WebView and returning true keeps navigation inside
			// this screen rather than handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	private void initUI() {
		TextView txtTopTile = (TextView)findViewById(R.id.txtTopTile);
		txtTopTile.setText("捐赠详情说明");
		ImageButton navigation_bar_return = (ImageButton)this.findViewById(R.id.navigation_bar_return);
		navigation_bar_return.setVisibility(View.VISIBLE);
		navigation_bar_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DonationAgreementActivity.this.finish();
			}
		});
	}
}

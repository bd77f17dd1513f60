/*
 * Opens an advertisement link passed in the "linkurl" extra. The link's query supplies schoolid
 * and schoolname. If the link contains any key from the AdvertisementRedirect map, the mapped
 * activity class is started by name with those two values and this screen finishes. Otherwise a
 * JavaScript-enabled WebView loads the link, provided its scheme is http or https. The isLoadUrl
 * flag ties the two paths together: once a redirect is chosen, the page is not loaded.
 */
package com.welvavia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavia.APIHelper.RequestUtil;
import com.welvavia.model.AdvertisementRedirect;
import com.welvavia.program.R;
import com.welvavia.ui.mWebViewClient;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityAdvertisement extends BaseActivity {
    /**
     * Maps a substring to look for in the link to the fully qualified name of the activity to
     * open; it is refilled in initUI.
     */
    private Map<String, String> containKeyMap = new HashMap<String, String>();

    /**
     * Cleared as soon as a redirect key matches, which stops further matches and suppresses the
     * WebView load.
     */
    boolean isLoadUrl = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_link);

        TextView tv = (TextView) findViewById(R.id.txtTopTile);
        tv.setText("");
        ImageButton imageButton = (ImageButton) findViewById(R.id.navigation_bar_return);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityAdvertisement.this.finish();
                ActivityAdvertisement.this.overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            }
        });
        initUI();

    }

    private void initUI() {
        AdvertisementRedirect modelent = new AdvertisementRedirect();

        containKeyMap = modelent.getMap();

        String linkurl = getIntent().getExtras().getString("linkurl");
        Map<String, String[]> valueMap = new HashMap<String, String[]>();
        String schoolId = "";

        String schoolName = "";

        // A malformed link throws here and is only logged, leaving valueMap empty, so both values
        // stay empty strings.
        try {
            URL aURL = new URL(linkurl);
            RequestUtil.parseParameters(valueMap, aURL.getQuery(), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Every value of a repeated parameter is joined without a separator, e.g. schoolid values
        // "3" and "7" give "37".
        if (valueMap.containsKey("schoolid")) {
            for (int i = 0; i < valueMap.get("schoolid").length; i++) {
                schoolId += valueMap.get("schoolid")[i];
            }
        }
        if (valueMap.containsKey("schoolname")) {
            for (int i = 0; i < valueMap.get("schoolname").length; i++) {
                schoolName += valueMap.get("schoolname")[i];
            }
        }

        // A link matching a known key opens the mapped activity instead of the web page
        for (Map.Entry<String, String> entry : containKeyMap.entrySet()) {
            // HashMap iteration order is unspecified, so when several keys occur in the link,
            // which one wins is not defined; the flag ensures at most one activity is started.
            if (linkurl.contains(entry.getKey()) && isLoadUrl) {
                isLoadUrl = false;
                Class<?> clazz;
                try {
                    // Class.forName resolves the stored class name; if no such class exists, the
                    // exception is only logged.
                    clazz = Class.forName(entry.getValue());

                    Bundle bundle = new Bundle();
                    bundle.putString("schoolId", schoolId);
                    bundle.putString("schoolName", schoolName);

                    Intent intent = new Intent(ActivityAdvertisement.this, clazz);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here means Back from the opened activity skips this screen, and
                    // the return below keeps the WebView from being set up.
                    finish();
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                    return;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }

        WebView advertisementWebView = (WebView) findViewById(R.id.advertisementWebView);

        advertisementWebView.setVerticalScrollBarEnabled(true);// 设定垂直的滚动条的显示模式
        advertisementWebView.setHorizontalScrollBarEnabled(false);// 永远不显示水平滚动条
        advertisementWebView.getSettings().setBlockNetworkImage(false);
        advertisementWebView.getSettings().setBlockNetworkLoads(false);
        /** 设置javascript可用 */
        advertisementWebView.getSettings().setJavaScriptEnabled(true);
        /** 允许js自动打开窗口 */
        advertisementWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        advertisementWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        advertisementWebView.getSettings().setDomStorageEnabled(true);
        advertisementWebView.getSettings().setSupportZoom(true);
        advertisementWebView.getSettings().setBuiltInZoomControls(true);
        CookieManager.getInstance().setAcceptCookie(true);
        advertisementWebView.requestFocus();
        advertisementWebView.setWebChromeClient(new WebChromeClient());
        /** 设置mWebViewClient */
        advertisementWebView.setWebViewClient(new mWebViewClient(this));
        // Both conditions must hold: no redirect happened, and the link has a web scheme.
        if (isLoadUrl && isWebUrl(linkurl)) {
            advertisementWebView.loadUrl(linkurl);
        }
    }

    /**
     * Accepts only the http and https schemes, compared case-insensitively, so "HTTPS" passes
     * while other schemes such as intent or javascript are rejected. A null url returns false
     * before Uri.parse is reached.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

}

/*
 * Shows one web page in a WebView under a title bar with a back button and a More menu. onCreate
 * calls intUI first to install the WebView client and settings, then initData, which reads url,
 * title, Newtitle, content and type from the launching intent, shows the title and loads the url.
 * The client handles link taps: an http or https link containing _webtoapp_ opens
 * SchoolsDetailsActivity with an id taken from its query, and any other http or https link loads
 * in place. The More menu uses the same url and the shared webSettings to open the page in a
 * browser, copy the link, share, refresh or change the text zoom through a picker.
 */
package com.welvavia.program.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.welvavia.program.Listener.OnDoubleClickListener;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.menu.TopRightMenu;
import com.welvavia.program.model.MenuItemModel;
import com.welvavia.program.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsActivity extends BaseActivity {

    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.img_more)
    ImageView img_more;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.loading_webView)
    WebView webView;
    @BindView(R.id.rl_webview_loading)
    RelativeLayout rl_webview_loading;

    /**
     * All but Newtitle are set only from intent extras in initData. Newtitle starts as an empty
     * string but becomes null when the extra is missing, so the share item tests for both.
     */
    private String url, title, Newtitle = "", content, type;
    private WebSettings webSettings;
    private TopRightMenu mTopRightMenu;
    @BindView(R.id.include_top)
    View include_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        // intUI must run first so that the client and settings are in place before initData calls
        // loadUrl.
        intUI();
        initData();

    }

    @Override
    protected void initData() {
        // Each extra is cast to String, so an extra of any other Serializable type would throw
        // ClassCastException here.
        url = (String) getIntent().getSerializableExtra("url");//超链接
        title = (String) getIntent().getSerializableExtra("title");//来自哪
        Newtitle = (String) getIntent().getSerializableExtra("Newtitle");//首页传入的就告诉
        content = (String) getIntent().getSerializableExtra("content");//总结
        type = (String) getIntent().getSerializableExtra("type");//类型


        tv_title.setText(title);

        webView.loadUrl(url);


        // A double tap on the top bar jumps the page back to the top; the null check covers a tap
        // arriving after the view is gone.
        include_top.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                if (webView != null) {

                    webView.setScrollY(0);
                }
            }
        }));

    }

    private void intUI() {
        img_return.setVisibility(View.VISIBLE);
        img_more.setVisibility(View.VISIBLE);
        webView.canGoBack();
        webView.canGoForward();
        //设置WebViewClient

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完毕
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On a load error, the loading container behind the page switches to the error
                // background.
                rl_webview_loading.setBackgroundResource(R.drawable.error_backgroud);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                rl_webview_loading.setBackgroundResource(R.drawable.error_backgroud);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that are not http or https match no branch: nothing is loaded, yet true is
                // still returned, so the WebView does not follow them either.
                if (openWithWevView(url)) {//webView自己再去跳转就行了

                    if (url.contains("_webtoapp_")){//跳转到本app
                        LogUtil.e("超链接："+url);

                        String query = url.substring(url.indexOf("?") + 1, url.length());
                        int end = query.indexOf("&");
                        // Takes the text from the first "=" to the first "&", or to the end if
                        // there is no "&". In the example, end is 5 and "=" is at 2, giving "12";
                        // only the first parameter's value is read.
                        String schoolid = query.substring(query.indexOf("=") + 1, end < 0 ? query.length() : end);


                        LogUtil.e("schoolid---："+ schoolid);
                        Bundle bundle = new Bundle();
                        // The detail screen receives the id under the key "schoolID".
                        bundle.putString("schoolID",schoolid);
                        startActivity(SchoolsDetailsActivity.class,bundle);

                    }else {
                        view.loadUrl(url);// 所有跳转重新加载
                    }
                }
                // Returning true for every URL means the WebView never navigates by itself; each
                // load goes through the branches above.
                return true;//链接由本页面自行处理

            }
        });

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置js，很多页面需要js才能显示，否则页面空白
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);//支持双指缩放
        // Cached copies are served whenever present, even if stale, and the network is used only
        // when nothing is cached; the refresh menu item reloads the page.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(true);//显示缩放控件
        // Of the three setUseWideViewPort calls, only this last one counts, so the wide viewport
        // ends up disabled.
        webSettings.setUseWideViewPort(false);//是否把内容放进显示的webview
        webSettings.setLoadWithOverviewMode(false);//是否缩小内容以适应屏幕宽度
        // Sets the base font size; the text zoom chosen in the picker scales it by a percentage.
        webSettings.setDefaultFontSize(18);
    }

    @OnClick({R.id.img_return, R.id.img_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_more:
                 moreFrame();
                break;

        }
    }

    /**
     * 判断链接是否为http或https链接
     */
    protected boolean openWithWevView(String url) {
        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * Builds a new menu on every tap; the order of the items gives the positions that
     * onMenuItemClick switches on.
     */
    private void moreFrame() {
        mTopRightMenu = new TopRightMenu(this);
        List<MenuItemModel> menuItems = new ArrayList<>();
        menuItems.add(new MenuItemModel(0, "浏览器打开"));
        menuItems.add(new MenuItemModel(0, "调整字体"));
        menuItems.add(new MenuItemModel(0, "复制链接"));
        menuItems.add(new MenuItemModel(0, "分享"));
        menuItems.add(new MenuItemModel(0, "刷新"));
        // The menu is 280 wide and 500 tall, and it drops below img_more shifted 180 pixels to the
        // left.
        mTopRightMenu.setHeight(500)
                .setWidth(280)
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        switch (position) {
                            case 0:
                                //  2.1调用外部的浏览器打开吧
                                WelvaviaApplication.openBrowser(url);
                                break;
                            case 1:
                                //  2.1调整字体咯
                                String[] chineseItems = new String[]{"超小字体", "小号字体", "正常字体", "大号字体", "超大号字体"};
                                modifyJobAndEducation(chineseItems, null).show();
                                break;
                            case 2:
                                //  2.2复制WebView 链接
                                WelvaviaApplication.copy(url);
                                break;
                            case 3:
                                //  2.3 分享
                                if (!"".equals(Newtitle)&&Newtitle!=null) {
                                    // The summary is cut to the first 100 characters; for example,
                                    // 250 characters of content give characters 0 to 99, while
                                    // shorter or null content is passed on unchanged.
                                    String summary = content != null && content.length() > 100 ? content.substring(0, 100) : content;
                                    WelvaviaApplication.showShare(Newtitle, summary, null, null, url, url, url, null);
                                }else {
                                    showToast("分享功能正在升级中...");
                                }
                                break;
                            case 4:
                                //  2.4 刷新咯
                                webView.reload();
                                break;
                        }
                    }
                })
                .showAsDropDown(img_more, -180, 0);
    }

    /**
     * 修改文字大小方式
     *
     * @param chineseItems Chinese language data
     * @param englishItems English language data
     * @return ItemPicker
     */
    private SinglePicker modifyJobAndEducation(String[] chineseItems, String[] englishItems) {
        // Chinese is detected by looking for "中文" in the default locale's display language.
        boolean isChinese = Locale.getDefault().getDisplayLanguage().contains("中文");
        // When englishItems is null, as in the only call here, the Chinese labels are used
        // whatever the locale.
        SinglePicker<String> picker = new SinglePicker<>(this, isChinese || englishItems == null ? chineseItems : englishItems);
        picker.setCanLoop(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(55);
        picker.setTopLineColor(Color.parseColor("#00C1A8"));
        picker.setTopLineHeight(1);
        picker.setTitleText(isChinese ? "请选择" : "Please pick");
        picker.setTitleTextColor(Color.parseColor("#00C1A8"));
        picker.setTitleTextSize(14);
        picker.setCancelTextColor(Color.parseColor("#00C1A8"));
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(Color.parseColor("#00C1A8"));
        picker.setSubmitTextSize(13);
        picker.setSelectedIndex(5);
        picker.setSelectedTextColor(Color.parseColor("#00C1A8"));
        picker.setUnSelectedTextColor(0xFF999999);

        LineConfig config = new LineConfig();
        config.setColor(Color.parseColor("#00C1A8"));//线颜色
        config.setAlpha(140);//线透明度
        picker.setLineConfig(config);
        picker.setItemWidth(180);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setSelectedIndex(5);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Matches on the label text, so each case must equal a string in chineseItems.
                // Text zoom is a percentage of the normal size, from 50 for the smallest to 200
                // for the largest.
                switch (item) {
                    case "超小字体":
                        webSettings.setTextZoom(50);
                        break;
                    case "小号字体":
                        webSettings.setTextZoom(75);
                        break;
                    case "正常字体":
                        webSettings.setTextZoom(100);
                        break;
                    case "大号字体":
                        webSettings.setTextZoom(150);
                        break;
                    case "超大号字体":
                        webSettings.setTextZoom(200);
                        break;
                }
            }
        });

        return picker;
    }

}

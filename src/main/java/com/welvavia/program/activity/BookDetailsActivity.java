/*
 * Shows one book's details. onCreate reads the cover image URL and book id from the intent extras,
 * starts the request for that book, configures the WebView and shows the title and cover. The HTTP
 * callback stores the response body in calls and posts to mHandler. On the main thread, mHandler
 * parses the body through BookdetailsModel and fills the text fields and the WebView summary from
 * BookdetailsModel.bookt. A failed request only shows a toast and leaves the detail fields as laid
 * out.
 */
package com.welvavia.program.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.BookdetailsModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

// 图书详情界面
public class BookDetailsActivity extends BaseActivity{

    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.wv_book_loading)
    WebView webView;
    @BindView(R.id.img_book_ic)
    ImageView img_book_ic;
    @BindView(R.id.tv_book_details_name)
    TextView tv_book_details_name;
    @BindView(R.id.tv_book_details_author)
    TextView tv_book_details_author;
    @BindView(R.id.tv_book_details_press)
    TextView tv_book_details_press;
    @BindView(R.id.tv_book_market_value)
    TextView tv_book_market_value;
    @BindView(R.id.tv_book_price)
    TextView tv_book_price;
    @BindView(R.id.tv_book_details_press_time)
    TextView tv_book_details_press_time;
    /**
     * Cover image URL from the "book" extra, loaded into img_book_ic by initData.
     */
    private String bookic;
    private String bookid;
    /**
     * Response body written on the HTTP callback and read when mHandler handles message 1.
     */
    private String calls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_details);
        ButterKnife.bind(this);
        // The launching intent must carry extras with "book" and "bookid". getExtras is
        // dereferenced directly.
        bookic = getIntent().getExtras().getString("book");
        bookid = getIntent().getExtras().getString("bookid");
        // The request starts first, but its result is handled through mHandler, and the main
        // thread handles that message only after onCreate returns. initWebView and initData have
        // therefore always run before loadingData.
        getData();
        initWebView();
        initData();
    }

    @Override
    protected void initData() {
        img_return.setVisibility(View.VISIBLE);
        tv_title.setText("图书详情");
        Picasso.with(context).load(bookic).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).fit().centerCrop().into(img_book_ic);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 支持页面中的JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        // 启用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 设置字体默认大小
        webSettings.setDefaultFontSize(15);
    }

    @OnClick(R.id.img_return)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.img_return:
                finish();
                break;
        }
    }

    /**
     * Message 0 means the request failed and 1 means calls holds a body. It is created on the main
     * thread, so loadingData may update views.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showToast("数据加载失败");
                    break;
                case 1:
                    LogUtil.e("学校响应信息："+calls);
                    BookdetailsModel.parseBookt(calls);
                    loadingData();
                    break;
            }
        }
    };

    /**
     * Reads the static BookdetailsModel.bookt, so it must run after parseBookt. Each value is
     * joined to a fixed label, and prices get the 元 suffix, for example a price of 25 shows as the
     * label followed by 25元.
     */
    private void loadingData() {
        tv_book_details_name.setText(BookdetailsModel.bookt.getBookName());
        tv_book_details_author.setText("作者："+BookdetailsModel.bookt.getAuthor());
        tv_book_details_press.setText("出版社："+BookdetailsModel.bookt.getPress());
        tv_book_market_value.setText("市场价："+BookdetailsModel.bookt.getMarketPrice()+"元");
        tv_book_price.setText("示例价："+BookdetailsModel.bookt.getPrice()+"元");
        tv_book_details_author.setText("作者："+BookdetailsModel.bookt.getAuthor());
        tv_book_details_press_time.setText("出版时间："+BookdetailsModel.bookt.getPublishTime());
        // The summary is rendered as UTF-8 HTML with no base URL, so only absolute resource
        // addresses in it can load.
        webView.loadDataWithBaseURL(null, BookdetailsModel.bookt.getSummary(), "text/html", "UTF-8", null);
    }

    private void getData() {
        // 请求地址
        String Url = "http://books.example/ios05/book/GetBookInfoByBookId?bookid="+bookid;
        LogUtil.e("请求地址："+Url);
        try {
            HttpUtils.Get(Url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    calls = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

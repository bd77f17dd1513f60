/*
 * Shows one book's details for the "bookId" extra. onCreate configures the image loader and starts
 * GetListTask, which fetches the book record off the main thread into responseMap. On success,
 * onPostExecute calls initUI. initUI unpacks the response, fills in the cover image, name, author,
 * press, date and prices, and renders the summary HTML in a WebView. onDestroy tears that WebView
 * down.
 */
package com.welvavia.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

public class ActivityBookDetail extends BaseActivity {

    /**
     * Written by GetListTask on a background thread and read by initUI on the main thread after
     * onPostExecute; initUI also overwrites it with the unwrapped "result" object.
     */
    private Map<String, String> responseMap = null;

    private String bookId;

    static final String mimeType = "text/html";
    static final String encoding = "utf-8";

    private WebView bookDescriptionWebview;

    private MyImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookdetail);

        this.bookId = this.getIntent().getExtras().getString("bookId");

        ImageButton imageButton = (ImageButton) findViewById(R.id.navigation_bar_return);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityBookDetail.this.finish();
                ActivityBookDetail.this.overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            }
        });

        int defaultDrawable = R.drawable.book_info_show_pic_default;

        // The global loader is configured before the shared wrapper is fetched. The wrapper keeps
        // the placeholder of whichever screen called getInstance first.
        MyImageLoader.initImageLoader(ActivityBookDetail.this);
        imageLoader = MyImageLoader.getInstance(defaultDrawable);

        new GetListTask().execute("");
    }

    private void initUI(Context context) {
        if (null != responseMap) {
            // The response is unwrapped in place. The "error" and "bookInfo" lookups below
            // therefore read the inner result object when there is one, and the outer map
            // otherwise.
            if (null != responseMap.get("result")) {
                this.responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
            }
            if (null != responseMap.get("error")) {
                Map<String, String> error = JsonHepler.getInstance().getJsonMap(responseMap.get("error"));
                String errorCodeString = error.get("errormessage");
                CustomToast(errorCodeString, 1);
            } else {
                // Only the first entry of the bookInfo list is displayed.
                List<Map<String, String>> bookInfo = JsonHepler.getInstance().resolveData(responseMap.get("bookInfo"));

                ImageView bookImageView = (ImageView) findViewById(R.id.bookImageView); // 书籍
                bookImageView.setTag("http://books.example" + bookInfo.get(0).get("smallImage"));

                imageLoader.setImage("http://books.example" + bookInfo.get(0).get("smallImage"), bookImageView);

                TextView bookNameTextView = (TextView) findViewById(R.id.bookNameTextView); // 书籍名称
                bookNameTextView.setText(bookInfo.get(0).get("bookName"));

                TextView bookInfoTextView = (TextView) findViewById(R.id.bookInfoTextView); // 作者 出版社 出版时间 市场价格

                // Builds a four-line block of author, press, publish time and market price. An
                // empty author, and the literal string "null" for publish time, become blank;
                // press is shown as it arrives.
                String tmpCombineString = "作者：";
                tmpCombineString += !(TextUtils.isEmpty(bookInfo.get(0).get("author"))) ? bookInfo.get(0).get("author")
                        : "";
                tmpCombineString += "\n";
                tmpCombineString += "出版社：";
                tmpCombineString += (bookInfo.get(0).get("press"));
                tmpCombineString += "\n";
                tmpCombineString += "出版时间：";
                tmpCombineString += bookInfo.get(0).get("publishTime").equals("null") ? "" : bookInfo.get(0).get(
                        "publishTime");
                tmpCombineString += "\n";
                tmpCombineString += "市场价：￥";
                // Prices arrive as strings and are printed with two decimals, e.g. "12.5" becomes
                // "12.50".
                tmpCombineString += String.format("%.2f", Double.parseDouble(bookInfo.get(0).get("marketPrice")));

                bookInfoTextView.setText(tmpCombineString);

                TextView bookPriceTextView = (TextView) findViewById(R.id.bookPriceTextView); // 价格
                bookPriceTextView.setText("扬帆价格：￥"
                        + String.format("%.2f", Double.parseDouble(bookInfo.get(0).get("price"))));

                // The summary is preferred unless it is empty or the text "null" in any letter
                // case. Otherwise brief is used, with "null" replaced by a no-description
                // placeholder.
                String bodyHTML = "";
                if (!TextUtils.isEmpty(bookInfo.get(0).get("summary")) && !bookInfo.get(0).get("summary").equalsIgnoreCase("null")) {
                    bodyHTML = bookInfo.get(0).get("summary");
                } else {
                    bodyHTML = bookInfo.get(0).get("brief").equals("null") ? "暂无简介" : bookInfo.get(0).get("brief");
                }

                bookDescriptionWebview = (WebView) findViewById(R.id.bookDescriptionWebview);
                bookDescriptionWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕
                bookDescriptionWebview.setVerticalScrollBarEnabled(false);
                bookDescriptionWebview.setVerticalScrollbarOverlay(false);
                bookDescriptionWebview.setHorizontalScrollBarEnabled(false);
                bookDescriptionWebview.setHorizontalScrollbarOverlay(false);
                bookDescriptionWebview.setBackgroundColor(Color.TRANSPARENT); // 背景透明
                bookDescriptionWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }
                });

                // The HTML is loaded from a string with no base URL, so it renders as a standalone
                // page.
                bookDescriptionWebview.loadDataWithBaseURL(null, getHtmlData(bodyHTML), mimeType, encoding, null);
            }
        }
    }

    /**
     * Wraps the fragment in a full page. Its viewport meta fits the page to the device width with
     * zoom disabled, and its style caps images at 100% width so they scale down instead of
     * overflowing.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} body{with:auto;height:auto;}</style></head>";
        return "<!DOCTYPE html><html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView field is set only once initUI reaches the success branch. Destroying it
        // releases its resources, and clearing the field prevents a second destroy.
        if (bookDescriptionWebview != null) {
            bookDescriptionWebview.destroy();
            bookDescriptionWebview = null;
        }
    }

    /**
     * Returns false when the fetch throws, in which case initUI is skipped and no message reaches
     * the user.
     */
    class GetListTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean mResult = true;
            try {
                UserInfoModel uim = new UserInfoModel();
                responseMap = uim.getBookInfoByBookId(bookId);

            } catch (Exception e) {
                mResult = false;
                e.printStackTrace();
            }
            return mResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                initUI(ActivityBookDetail.this);
            }
        }

    }

}

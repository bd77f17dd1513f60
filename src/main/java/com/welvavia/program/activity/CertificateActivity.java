/*
 * Shows a donation certificate built from the donation details in the launching intent. When type
 * is "0", the locally stored donation count and total are raised by this donation and drawn at
 * once. Otherwise they are fetched for the order over HTTP, and the result is drawn on the main
 * thread through mHandler. DrawCer fills the texts, dismisses the progress dialog and, after
 * layout, captures the certificate as the bitmap that the share button passes to OnekeyShare.
 * Touches on the background image go through a GestureDetector whose onDown shows or hides the
 * title bar.
 */
package com.welvavia.program.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.DonationCountModel;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.utils.ArithUtils;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SystemUtils;
import com.welvavia.program.utils.ViewUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own gesture listener; onDown is the only callback that does anything.
 */
public class CertificateActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_donation)
    TextView tv_donation;
    @BindView(R.id.tv_user_cname)
    TextView tv_user_cname;
    @BindView(R.id.tv_certificate_content)
    TextView tv_certificate_content;
    @BindView(R.id.tv_cachet_name)
    TextView tv_cachet_name;
    @BindView(R.id.tv_certificate_time)
    TextView tv_certificate_time;
    @BindView(R.id.tv_certificate_code)
    TextView tv_certificate_code;
    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.img_certificate_bk)
    ImageView img_certificate_bk;
    @BindView(R.id.img_app_code)
    ImageView img_app_code;
    @BindView(R.id.but_share_certificate)
    Button but_share_certificate;

    @BindView(R.id.rl_certificate)
    RelativeLayout rl_certificate;
    @BindView(R.id.headerview)
    RelativeLayout rl_titlebar_top;

    private String school;
    /**
     * Amount of this donation, or 0.00 when the extra is absent.
     */
    private double moncount;
    private String out_trade_no;
    private String paytime;
    /**
     * Only "0" takes the local-count path; any other value, including null, fetches counts from
     * the server.
     */
    private String type;
    /**
     * Read once, when the activity is constructed, and sent as the userid query parameter.
     */
    private String userid = WelvaviaApplication.getUserInfo().getUserID();
    /**
     * Running donation count and total, which DrawCer writes into the certificate text.
     */
    private DonationCountModel DC;
    /**
     * Raw response body, written on the OkHttp callback thread before message 1 is posted, so the
     * handler reads it only after it is set.
     */
    private String paycall;
    private String OrderIndex;
    private String Totalprice;
    private String Ordercount;
    private Bitmap bitmap;
    private GestureDetector mGestureDetector;
    /**
     * True while the title bar is shown; while false, the next onDown shows it.
     */
    private boolean STATE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certifice);

        ButterKnife.bind(this);
        mGestureDetector = new GestureDetector(this, this);
        // Dismissed in DrawCer, or by message 0 when the request fails.
        dialog.show();

        Intent intent = getIntent();
        if (intent != null) {
            school = intent.getStringExtra("school");
            LogUtil.e("受助学校：" + school);
            moncount = intent.getDoubleExtra("moncount", 0.00);
            out_trade_no = intent.getStringExtra("out_trade_no");
            paytime = intent.getStringExtra("paytime");
            paytime = intent.getStringExtra("paytime");
            type = intent.getStringExtra("type");
        }

        // Comparing from the literal side means a null type falls through to the server fetch.
        if ("0".equals(type)) {
            DC = WelvaviaApplication.getCountData();
            if (DC == null) {
                // 第一次捐赠，本地还没有保存过捐赠统计
                DC = DonationCountModel.DC;
            }
            // Example: stored count 3 and total 150.0 with moncount 50 become count 4 and total
            // 200.0, rounded with scale 2 so the double sum stays short in the text.
            DC.setOrdercount(DC.getOrdercount() + 1);
            DC.setTotalprice(ArithUtils.round((DC.getTotalprice() + moncount), 2));
            // DC is already updated here, so the certificate shows the counts that include this
            // donation, and they are saved only after drawing.
            DrawCer();
            WelvaviaApplication.saveCount(DC);
        } else {
            // Asynchronous: DrawCer runs later from mHandler, after initFont and initData below
            // have already configured the views.
            getMoneyCout(out_trade_no);
        }
        initFont();
        initData();

    }

    @Override
    protected void initData() {
        // Raises the title bar above the certificate in the layout's drawing order.
        rl_titlebar_top.bringToFront();
        img_return.setVisibility(View.VISIBLE);
        tv_title.setText("荣誉证书");
        WelvaviaApplication.statusBar(this, true);
        // 拦截标题栏的触摸事件，避免传到下方的证书
        rl_titlebar_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        img_certificate_bk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Because onDown returns false, the detector reports the touch as unhandled and
                // the view gets no further events of that gesture, so each press toggles once.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Writes the greeting, code, content and time into the certificate, then schedules the capture
     * used for sharing; both the local path and message 1 call it.
     */
    private void DrawCer() {
        if (WelvaviaApplication.getUserData() != null) {
            // Prefers the name from getUserData and falls back to getUserInfo when that is null.
            tv_user_cname.setText("您好，" + WelvaviaApplication.getUserData().getUserName());
        } else {
            tv_user_cname.setText("您好，" + WelvaviaApplication.getUserInfo().getUserName());
        }
        // The shown code is the AppConfig.code prefix followed by the order number.
        tv_certificate_code.setText(AppConfig.code + out_trade_no);
        // A non-empty school selects the wording that names it; Html.fromHtml renders the <big>
        // tags that enlarge the amount, the count and the total.
        if (school != null && !"".equals(school)) {
            tv_certificate_content.setText(Html.fromHtml(AppConfig.content1_1 + school + "捐赠 <big>" + moncount + "</big>" + AppConfig.content1_2
                    + "<big>" + DC.getOrdercount() + "</big> 次，共计 <big>" + DC.getTotalprice() + "</big>" + AppConfig.content1_3));
        } else {
            tv_certificate_content.setText(Html.fromHtml(AppConfig.content2_1
                    + "捐赠 <big>" + moncount + "</big>" + AppConfig.content1_2
                    + "<big>" + DC.getOrdercount() + "</big> 次，共计 <big>" + DC.getTotalprice() + "</big>" + AppConfig.content1_3));
        }

        if (paytime != null) {
            tv_certificate_time.setText(paytime);
        } else {
            // With no pay time in the intent, the time comes from SystemUtils.getTime().
            tv_certificate_time.setText(SystemUtils.getTime());
        }
        dialog.dismiss();
        // Captured once the certificate is laid out with its fonts and texts, and before
        // img_app_code is hidden, so the shared image still has the code while the screen does
        // not. Until this runs, bitmap is null and sharing passes null.
        rl_certificate.post(new Runnable() {
            @Override
            public void run() {
                bitmap = ViewUtils.getViewBitmap(rl_certificate);
                img_app_code.setVisibility(View.GONE);
            }
        });
    }

    private void initFont() {
        // All six certificate texts use the same asset font, loaded separately for each view.
        tv_donation.setTypeface(Typeface.createFromAsset(getAssets(), "song.ttf"));
        tv_user_cname.setTypeface(Typeface.createFromAsset(getAssets(), "song.ttf"));
        tv_certificate_content.setTypeface(Typeface.createFromAsset(getAssets(), "song.ttf"));
        tv_cachet_name.setTypeface(Typeface.createFromAsset(getAssets(), "song.ttf"));
        tv_certificate_time.setTypeface(Typeface.createFromAsset(getAssets(), "song.ttf"));
        tv_certificate_code.setTypeface(Typeface.createFromAsset(getAssets(), "song.ttf"));
    }

    /**
     * Flips the title bar and the status bar setting together and records the new state in STATE.
     */
    public void bkOnClick() {
        if (STATE) {
            WelvaviaApplication.statusBar(this, true);
            rl_titlebar_top.setVisibility(View.GONE);
            STATE = false;
        } else {
            WelvaviaApplication.statusBar(this, false);
            rl_titlebar_top.setVisibility(View.VISIBLE);
            STATE = true;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // onDown fires on every touch-down, including the start of a scroll, not only on taps.
        bkOnClick();
        return false;
    }

    /**
     * The remaining callbacks do nothing and return false.
     */
    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @OnClick({R.id.img_return, R.id.but_share_certificate})
    public void onViewClicked(View view) {
        // Both ids are wired to this method by the generated binding class.
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;

            case R.id.but_share_certificate:
                showShare(bitmap);
                break;
        }
    }

    private void getMoneyCout(String orderid) {
        // The order id and the user id are appended to the query string as they are.
        String url = "http://charity.example/ios05/order/GetUserCount" + "?orderid=" + orderid + "&userid=" + userid;
        LogUtil.e("地址：" + url);
        try {
            // The callbacks run off the main thread, so they only post messages, and UI work
            // happens in mHandler.
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on the callback thread, before the UI is told to draw.
                    paycall = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while the request is being set up; failures of the
            // request itself arrive in onFailure.
            e.printStackTrace();
        }
    }

    /**
     * Constructed without a Looper during activity construction, so it is tied to the main thread,
     * and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // No certificate is drawn on failure, so bitmap stays null.
                    dialog.dismiss();
                    WelvaviaApplication.showToast("证书加载失败");
                    break;
                case 1:
                    LogUtil.e("paycall:" + paycall);
                    // The server's counts replace the local ones and are saved before drawing.
                    DC = DonationCountModel.dcParse(paycall);
                    WelvaviaApplication.saveCount(DC);
                    DrawCer();
                    break;
            }
        }
    };

    /**
     * The bitmap passed in becomes the shared image, and each outcome of the share is reported to
     * the user by a toast.
     */
    public void showShare(Bitmap bitmap) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImageData(bitmap);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showToast("分享失败,请稍后重试");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showToast("分享取消");
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

}

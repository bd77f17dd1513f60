/*
 * Runs the splash advertisement screen. With a logged-in user it first requests the advertisement
 * from the server. Otherwise it goes straight to showing AdvertisementModel.aDve, or a default
 * image when that is null. Network callbacks and a background countdown thread both post to
 * handler, which parses the response, updates the skip button each second and, at the end, opens
 * MainActivity or GuideActivity depending on a stored flag. STARTE_CILK records that the screen
 * was already left by skip, ad tap or destroy, so the countdown's last message does not open a
 * second screen.
 */
package com.welvavia.program.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.AdvertisementModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SharedPreferencesUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

// 启动页广告界面
public class AdvertisementActivity extends BaseActivity {

    @BindView(R.id.but_advertisement)
    Button but_advertisement;
    @BindView(R.id.img_splash)
    ImageView img_splash;
    // 链接地址
    private String linkurl;
    // 图片地址
    private String imageurl;
    /**
     * Once true it stays true; TIAOZHUAN checks it before calling jumpActivity.
     */
    private boolean STARTE_CILK = false;
    /**
     * Response body written on the HTTP callback before YES_ADVERT is posted, then read by the
     * handler.
     */
    private String calls = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        ButterKnife.bind(this);
        // Both paths end in loadAdvertisement, which starts the countdown through initData. With a
        // user, the countdown therefore begins only after the request succeeds or fails.
        if(WelvaviaApplication.getUserInfo()!=null){
            getAdvert();
        }else{
            loadAdvertisement();
        }
    }

    @Override
    protected void initData() {
        but_advertisement.setVisibility(View.VISIBLE);
        // Shows the starting value at once, before the thread's first update arrives.
        but_advertisement.setText("跳过("+countdown+")");
        // Each pass posts XIUGAI, sleeps one second and decrements. Starting from 3 the label
        // reads 3, 2 and 1, and TIAOZHUAN is posted about three seconds after start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(countdown>0){
                    handler.sendEmptyMessage(XIUGAI);
                    if(countdown<=0) break;
                    SystemClock.sleep(1000);
                    countdown--;
                }
                handler.sendEmptyMessage(TIAOZHUAN);
            }
        }).start();
    }

    private void jumpActivity() {
        // The stored "start_main" flag chooses the next screen: MainActivity when true,
        // GuideActivity with a custom transition otherwise. Both branches finish this activity so
        // back does not return to the splash.
        Boolean isStartMain = SharedPreferencesUtils.getBoolean(this,"start_main");
        if(isStartMain){
            startActivity(MainActivity.class);
            finish();
        }else{
            startActivity(GuideActivity.class);
            overridePendingTransition(R.anim.in_anim,R.anim.out_anim);
            finish();
        }
    }

    /**
     * Seconds left. The countdown thread decrements it and the handler reads it to build the
     * button label.
     */
    private int countdown = 3;
    /**
     * The negative codes belong to the countdown. They stay distinct from NO_ADVERT and
     * YES_ADVERT, which getAdvert's callbacks send to the same handler.
     */
    private static final int TIAOZHUAN = -8;
    private static final int XIUGAI = -9;
    private static final int NO_ADVERT = 0;
    private static final int YES_ADVERT = 1;
    /**
     * Created with the activity on the main thread, so every message, including those from the
     * countdown thread and the HTTP callbacks, is handled on the main thread where the views may
     * be touched.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TIAOZHUAN:
                    but_advertisement.setVisibility(View.GONE);
                    if(STARTE_CILK){

                    }else{
                        jumpActivity();
                    }
                    break;
                case XIUGAI:
                    but_advertisement.setText("跳过("+countdown+")");
                    break;
                case YES_ADVERT:
                    // 有广告
                    LogUtil.e("广告信息："+calls.toString());
                    // loadAdvertisement then shows AdvertisementModel.aDve if it is set, or the
                    // default image if not.
                    AdvertisementModel.parseaDve(calls);
                    loadAdvertisement();
                    break;
                case NO_ADVERT:
                    // 没有广告
                    loadAdvertisement();
                    break;
            }
        }
    };

    @OnClick({R.id.but_advertisement, R.id.img_splash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.but_advertisement:
                // 跳过
                STARTE_CILK = true;
                jumpActivity();
                break;
            case R.id.img_splash:
                // 点击图片
                if(linkurl!=null&&linkurl.indexOf("http")!=-1){
                    // 先进入首页，广告详情显示在首页之上，倒计时结束后不再跳转
                    STARTE_CILK = true;
                    jumpActivity();
                    // Started after jumpActivity, so the detail page opens on top of the next
                    // screen.
                    Intent intent = new Intent(this,NewsActivity.class);
                    intent.putExtra("url",linkurl);
                    intent.putExtra("title","广告详情");
                    intent.putExtra("type","1");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Called on the main thread from onCreate or the handler. With an ad it keeps the link and
     * loads the image URL. Without one it shows the default drawable as image and background and
     * leaves linkurl null, so taps on the image are ignored. initData runs last so the countdown
     * starts only once the image is chosen.
     */
    private void loadAdvertisement() {
        if(AdvertisementModel.aDve!=null){
            LogUtil.e("广告："+AdvertisementModel.aDve.getImageurl());
            linkurl = AdvertisementModel.aDve.getLinkurl();
            Picasso.with(this).load(AdvertisementModel.aDve.getImageurl()).fit().into(img_splash);
        }else{
            Picasso.with(this).load(R.drawable.default_advertisement).fit().into(img_splash);
            img_splash.setBackgroundResource(R.drawable.default_advertisement);
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left by back: the countdown ends without opening another screen.
        STARTE_CILK = true;
    }

    // 获取广告
    private void getAdvert() {
        // Only reached when getUserInfo is non-null, as checked in onCreate, so the user ID lookup
        // has a user.
        String url = "http://books.example/ios05/user/ShowAdvertisement?userid=" + WelvaviaApplication.getUserInfo().getUserID() + "&device=ios&iosdevice=1";
        LogUtil.e("广告地址：" + url);
        try {
            // The callbacks do no UI work. They only store the body or report failure and post a
            // message, leaving view changes to the handler.
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request still goes on to show the default or existing advertisement
                    // and start the countdown.
                    handler.sendEmptyMessage(NO_ADVERT);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    calls = response.body().string();
                    handler.sendEmptyMessage(YES_ADVERT);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lets the user give part of their love voucher balance to someone else, then share the resulting
 * code. onCreate reads the total balance and two parallel pipe-separated lists of card ids and
 * card balances from the Intent. A valid amount is spread over the cards in list order into the
 * ids string, and getData sends it to the giveaway endpoint. mHandler brings the result back to
 * the main thread and opens the share sheet. If sharing fails or is cancelled, each returned code
 * is claimed back for the current user.
 */
package com.welvavia.program.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.welvavia.program.model.LoveVoTransferModel;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.utils.ArithUtils;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.TelNumMatch;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoveVoucherTransferActivity extends BaseActivity {

    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_titlebar_top)
    RelativeLayout rl_titlebar_top;
    @BindView(R.id.ed_transfer_money)
    EditText ed_transfer_money;
    @BindView(R.id.but_transfer)
    Button but_transfer;


    /**
     * card[i] is a card id and money[i] is that card's balance. Both are split from the Intent
     * extras and are matched by index, so both lists must use the same order.
     */
    private String[] card;
    private String[] money;
    /**
     * Total balance from the "count" extra, 0 if absent; it is the upper bound for the amount
     * entered.
     */
    private Double count = 0.00D;
    private String cards = "";
    private String mon = "";
    private Double moneys = 0.00D;
    /**
     * Taken when the activity is constructed; LoveCode uses it for the claim request.
     */
    private UserModel user = WelvaviaApplication.getUserInfo();
    private boolean STATE = true;
    /**
     * Request list rebuilt on each click. A card used whole is followed by "|", and a card used in
     * part is written as "card,amount".
     */
    private String ids = "";
    /**
     * Raw response body. It is written on the network thread before message 1 is sent, and
     * mHandler reads it afterwards.
     */
    private String calls;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_vo_transfer);
        ButterKnife.bind(this);

        count = getIntent().getDoubleExtra("count", 0D);
        cards = getIntent().getStringExtra("cards");
        mon = getIntent().getStringExtra("moneys");
        // split takes a regex, so the pipe must be escaped; a bare "|" matches the empty string
        // and would split between every character. The "cards" and "moneys" extras must both be
        // present.
        card = cards.split("\\|");
        LogUtil.e("mon--:" + mon);
        money = mon.split("\\|");

        LogUtil.e("money--:" + money.toString());
        initData();
    }

    @Override
    protected void initData() {
        rl_titlebar_top.setBackgroundColor(Color.parseColor("#B8CCE4"));
        img_return.setVisibility(View.VISIBLE);
        tv_title.setText("转赠");
    }

    @OnClick({R.id.but_transfer, R.id.img_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                this.finish();
                break;
            case R.id.but_transfer:
                // Cleared so a list from an earlier attempt does not carry into this request.
                this.ids = "";
                if ("".equals(this.ed_transfer_money.getText().toString())) {
                    this.showToast("请输入需要转赠的金额");
                    break;
                } else if (!TelNumMatch.checkMoney(this.ed_transfer_money.getText().toString())) {
                    this.showToast("请输入正确的金额");
                    break;
                } else {
                    // Only reached after checkMoney accepted the text, so the parse sees a valid
                    // amount; s then tracks how much is still to be covered.
                    this.moneys = Double.parseDouble(this.ed_transfer_money.getText().toString());
                    Double s = this.moneys;
                    // The amount must lie between 0.5 and count. Each failed check breaks out of
                    // the switch, so getData is never reached for rejected input.
                    if (this.moneys > this.count) {
                        showToast("您的爱心券余额不足");
                        break;
                    } else if (this.moneys < 0.5D) {
                        this.showToast("爱心券捐赠额度不能低于0.5元哦");
                        break;
                    } else {

                        // Takes cards in order, each one whole, until one card covers the rest.
                        // Example: balances 3 and 2.5, amount 4: s becomes 1 (card 0 whole), then
                        // -1.5, so card 1 gives 2.5 - 1.5 = 1 and the loop stops.
                        for (int b = 0; b < this.money.length; ++b) {
                            // Kept to cents, so that an amount that a sum of balances makes ends on exactly 0.
                            s = ArithUtils.round(s - Double.parseDouble(this.money[b]), 2);
                            // Zero means this card is used exactly whole. A negative s means only
                            // money[b] + s of this card is needed.
                            if (s <= 0.0D) {
                                if (s == 0.0D) {
                                    this.ids = this.ids + this.card[b] + "|";
                                } else {
                                    this.ids = this.ids + this.card[b] + "," + ArithUtils.round(Double.parseDouble(this.money[b]) + s, 2);
                                }
                                break;
                            }

                            // Only reached with s above zero, so the card is used whole and the
                            // walk continues.
                            if (s >= 0.0D) {
                                this.ids = this.ids + this.card[b] + "|";
                            } else {
                                this.ids = this.ids + this.card[b] + "," + ArithUtils.round(Double.parseDouble(this.money[b]) + s, 2);
                            }
                        }

                    }
                }
                // Drops the separator left when the last card was used whole, e.g. "c0|c1|"
                // becomes "c0|c1".
                if (this.ids.endsWith("|")) {
                    this.ids = this.ids.substring(0,this.ids.length() - 1);
                }
                getData();
                break;

        }
    }
    /**
     * The OkHttp callback runs off the main thread, so the outcome is passed to mHandler: message
     * 0 on failure, message 1 once the body is stored in calls.
     */
    private void getData(){//接口返回
        // Reads the current user when the request is sent rather than using the field.
        UserModel user= WelvaviaApplication.getUserInfo();
        String url = "https://charity-api.example/api/card/giveaway?ids="+ids+"&userid=" + user.getUserID() + "&sessionkey=" + user.getSessionkey();
        // Cut before the session key so that key is not written to the log.
        LogUtil.e("地址：" + url.substring(0, url.indexOf("&sessionkey=")));
        try {
            HttpUtils.Get(url, new Callback() {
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
    /**
     * Created with no Looper, so it is bound to the thread that builds the activity, the main
     * thread. Toasts and the share sheet opened here therefore run on the UI thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    showToast("转赠失败，请稍后再试");
                    break;
                case 1:
                    LogUtil.e("转赠响应信息："+calls);
                    // parselo fills the static codes field read below. That field can hold several
                    // codes joined by "、", as the share callbacks split it.
                    LoveVoTransferModel.parselo(calls);
                    // A refused transfer, e.g. after a login on another phone, brings no code to share.
                    if ("".equals(LoveVoTransferModel.codes)) {
                        showToast("转赠失败，请稍后再试");
                        break;
                    }
                    // The share text is the code placed between two configured strings; all three
                    // link arguments point to the same app page.
                    showShare(AppConfig.sharelovetitle2,
                            AppConfig.sharelove3+ LoveVoTransferModel.codes+AppConfig.sharelove4,
                            "http://a.app.qq.com/o/simple.jsp?pkgname=com.welvavia.program",
                            "http://a.app.qq.com/o/simple.jsp?pkgname=com.welvavia.program",
                            "http://a.app.qq.com/o/simple.jsp?pkgname=com.welvavia.program");
                    break;
            }
        }
    };
    //分享对话框
    public void showShare(String Title,String Text,String SiteUrl,String TitleUrl, String Url) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(Title); //名称
        oks.setText(Text); //内容
        oks.setTitleUrl(TitleUrl); //链接
        oks.setUrl(Url);   //微信好友
        oks.setSiteUrl(SiteUrl);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showToast("分享成功");
                STATE=false;
                // Result code 4 with an empty Intent tells the calling screen that the transfer
                // was shared.
                setResult(4,new Intent());
                finish();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showToast("分享失败,请稍后重试");
                // One claim request per code, split on the same separator the codes are joined
                // with.
                String[] str= LoveVoTransferModel.codes.split("、");
                for (int s=0;s<str.length;s++){
                    LoveCode(str[s]);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showToast("分享取消");
                String[] str= LoveVoTransferModel.codes.split("、");
                for (int s=0;s<str.length;s++){
                    LoveCode(str[s]);
                }
            }
        });
        oks.show(this); // 分享

    }
    /**
     * The claim result is only logged and a failure is ignored, so the user gets no message about
     * it and nothing is retried.
     */
    private void LoveCode(String code){//兑换到个人爱心
        //userId=用户id&sessionkey=验证码&passcode=积分兑换码
        String url = "https://charity-api.example/api/card/claim?userId="+user.getUserID()+"&sessionkey="+user.getSessionkey()+"&passcode="+code ;
        // Logged only up to the session key, so the key stays out of the log.
        LogUtil.e("url"+url.substring(0, url.indexOf("&sessionkey=")));
        try {
            HttpUtils.Get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e("兑换结果："+response.body().string());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

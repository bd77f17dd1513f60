/*
 * Runs the donation payment screen: it reads the school, book price and optional preset amount
 * from the launching intent, keeps the typed amount in money through a TextWatcher, and lets the
 * user tick at most one of three payment boxes. On confirm, donation() checks the form and calls
 * aliPay() or wechatPay(). Each of these fetches an order from the server with HttpUtils.Get,
 * stores the response body in paycall and posts a numbered message to mHandler, which does the UI
 * work. The Alipay order is paid with PayTask.payV2 inside the callback. The WeChat order is sent
 * to the WeChat app and comes back through onNewIntent and onResp, which calls QueryPay. Each
 * successful path ends in startActivity(), which opens CertificateActivity with out_trade_no and
 * closes this screen.
 */
package com.welvavia.program.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.activity.CertificateActivity;
import com.welvavia.program.activity.DonationAgreementActivity;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.fragment.LoveVoNotUsedFragment;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SystemUtils;
import com.welvavia.program.utils.TelNumMatch;
import com.welvavia.program.view.RoundAngleImageView;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that iwxapi.handleIntent can hand WeChat pay results to onResp.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.tv_payment_school)
    TextView tv_payment_school;
    @BindView(R.id.ed_payment_money)
    EditText ed_payment_money;
    @BindView(R.id.tv_pay_money_num)
    TextView tv_pay_money_num;
    @BindView(R.id.ck_alipay_choice)
    CheckBox ck_alipay_choice;
    @BindView(R.id.ck_wechat_choice)
    CheckBox ck_wechat_choice;
    @BindView(R.id.ck_unionpay_choice)
    CheckBox ck_unionpay_choice;
    @BindView(R.id.ck_read_choice)
    CheckBox ck_read_choice;
    @BindView(R.id.tv_read_explain)
    TextView tv_read_explain;
    @BindView(R.id.img_love_voucher_num)
    TextView img_love_voucher_num;
    @BindView(R.id.rl_lo_vo)
    RelativeLayout rl_lo_vo;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.img_pay_school_icon)
    RoundAngleImageView img_pay_school_icon;
    @BindView(R.id.ll_school_information)
    LinearLayout ll_school_information;

    @BindView(R.id.rl_alipay_choice)
    RelativeLayout rl_alipay_choice;
    @BindView(R.id.rl_wechat_choice)
    RelativeLayout rl_wechat_choice;
    @BindView(R.id.rl_unionpay_choice)
    RelativeLayout rl_unionpay_choice;


    /**
     * Kept in step with the amount field by the TextWatcher in initView; an empty field is stored
     * as "0.00" rather than "".
     */
    private String money = "0.00";/*捐赠金额*/
    private String ids = "";/*选择捐赠的爱心卷id*/
    /**
     * Its sign, set in donation(), decides whether a server reply goes to third-party payment
     * (negative, messages 1 or 3) or straight to message 5.
     */
    private Double mo;
    /**
     * Read once when the activity object is built, so a user change after that is not seen here.
     */
    private UserModel user = WelvaviaApplication.getUserInfo();
    private String schoolID; /* 捐赠的学校id*/
    private String schoolImag; /* 捐赠学校头像*/
    /**
     * Last response body from any of the three requests; network callbacks write it and mHandler
     * reads it, so a later request replaces an earlier body.
     */
    private String paycall;
    private String schoolName; /* 捐赠的学校名称*/
    private String cards = "";/*选择捐赠的爱心卷id*/
    private String count = "0.00";/*选择捐赠的爱心卷总金额*/
    private String bookids = "";/*捐赠的书籍id*/
    private String school = "";
    /**
     * startActivity() reads it to choose the certificate type: "1" gives type "0", anything else
     * gives type "1".
     */
    private String ordertype = "2"; // 2:捐赠爱心卷 ；1:捐赠图书；
    private int type = 0;

    public String[] id;   //爱心卷id
    public String[] moneys;   //爱心卷金额
    public double moneysl;
    private IWXAPI iwxapi;
    /**
     * Filled by payV2 before message 1 is posted; the handler reads resultStatus and memo from it.
     */
    private Map<String, String> payResult;
    /**
     * Set from the Alipay reply (message 1), the WeChat order JSON (message 3) or the plain reply
     * (message 5); QueryPay and startActivity() both depend on it being set first.
     */
    private String out_trade_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id string is used to create the API object and to register it, and
        // registration comes before any sendReq or handleIntent call.
        iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        setContentView(R.layout.activity_payment_method);
        ButterKnife.bind(this);

        // The watcher has to be attached before the setText calls below and in initData, so that
        // money follows any amount filled in from the intent.
        initView();
        schoolID = getIntent().getStringExtra("schoolID");/* 捐赠的学校id*/
        schoolImag = getIntent().getStringExtra("schoolImag");/*捐赠的学校icon*/
        schoolName = getIntent().getStringExtra("schoolName");/* 学校名称*/
        school = getIntent().getStringExtra("school");
        bookids = getIntent().getStringExtra("bookids");/* 捐赠的书籍id*/
        Double bookprice = getIntent().getDoubleExtra("bookprice", 0);/* 图书价格*/
        // -1 marks that no preset amount was passed; initData checks for exactly that value.
        moneysl = getIntent().getDoubleExtra("moneys", -1);
        LogUtil.e("bookprice---" + bookprice);

        /* ordertype == 1 ：有金额  ordertype == 2：金额为空*/
        if (bookprice != 0) {
            // A book price fixes the amount: the field can't take focus and the order is marked as
            // a book donation. For example, a bookprice of 25.0 shows "25.0" and sets money to
            // "25.0".
            ed_payment_money.setFocusable(false);
            ed_payment_money.setFocusableInTouchMode(false);
            ed_payment_money.setText(bookprice + "");
            money = bookprice + "";
            ordertype = "1";
        } else {
            // No book price, so the user types the amount and the order is a voucher donation.
            ed_payment_money.setFocusableInTouchMode(true);
            ed_payment_money.setFocusable(true);
            ed_payment_money.requestFocus();
            ordertype = "2";
        }
        // Runs after the extras are read, because it uses schoolName, schoolImag and moneysl.
        initData();
    }

    /**
     * 其它操作
     */
    private void initView() {
        img_return.setVisibility(View.VISIBLE);
        // Only afterTextChanged does work; it runs for typing and also for programmatic setText
        // calls.
        ed_payment_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text becomes "0.00", so the confirm label never shows a blank amount. The
                // empty check in donation() reads the field itself, not this value.
                money = editable.toString();
                if ("".equals(money)) {
                    money = "0.00";
                }
                // Html.fromHtml makes the amount render larger through the <big> tag.
                tv_pay_money_num.setText(Html.fromHtml("确认捐赠 ¥ <big>" + money + "</big> 元"));
            }
        });

        // The three listeners act like radio buttons: checking one clears the other two, while
        // unchecking leaves all three clear.
        ck_alipay_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ck_wechat_choice.setChecked(false);
                    ck_unionpay_choice.setChecked(false);
                }
            }
        });

        ck_wechat_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ck_alipay_choice.setChecked(false);
                    ck_unionpay_choice.setChecked(false);
                }
            }
        });

        ck_unionpay_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ck_alipay_choice.setChecked(false);
                    ck_wechat_choice.setChecked(false);
                }
            }
        });
    }

    /**
     * 初始化信息
     */
    @Override
    protected void initData() {
        tv_title.setText("选择捐赠方式");
        // count and cards are static fields of LoveVoNotUsedFragment that are shared across
        // screens; here they are only logged and shown.
        String ss = LoveVoNotUsedFragment.count + "";
        LogUtil.e("爱心券金额：" + ss + "---爱心券id:" + LoveVoNotUsedFragment.cards);

        // Without a school name the whole school block is hidden.
        if (schoolName != null) {
            tv_payment_school.setText("捐赠学校：" + schoolName);
        } else {
            ll_school_information.setVisibility(View.GONE);
        }

        //传入了金额时，将其填入输入框
        if (moneysl != -1) {
            // Setting the text fires the watcher, which copies the amount into money. With moneysl
            // 50.0 the field shows "50.0" and the cursor moves to the end, after 4 characters.
            ed_payment_money.setText(moneysl + "");
            ed_payment_money.setSelection((moneysl + "").length());
            tv_pay_money_num.setText(Html.fromHtml("确认捐赠 ¥ <big>" + moneysl + "</big> 元"));
        } else {
            // This runs after the name check above, so when no preset amount was passed the school
            // block is shown even if a missing name had hidden it.
            ll_school_information.setVisibility(View.VISIBLE);
        }


        // The watcher has already copied any filled-in amount into money, so this shows the same
        // figure as the line above, or "0.00" when nothing was set.
        tv_pay_money_num.setText(Html.fromHtml("确认捐赠 ¥ <big>" + money + "</big> 元"));
        img_love_voucher_num.setText(Html.fromHtml("已选择 ¥ <big>" + LoveVoNotUsedFragment.count + "</big> 元"));
        LogUtil.e("学校icon" + schoolImag);
        // Both the loading image and the error image are the default news image, so a null or
        // failing schoolImag still shows a picture.
        Picasso.with(context).load(schoolImag).placeholder(R.drawable.news_default_image)
                .error(R.drawable.news_default_image).fit().centerCrop()
                .into(img_pay_school_icon);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//回调方法
        // Only requestCode 1 with resultCode 4 is handled; the voucher ids and amounts are then
        // read from the Bundle and from the static fragment fields.
        switch (requestCode) {
            case 1: /*判断requestCode是否为1*/
                if (resultCode == 4) { /*在回调方法中判断resultCode是否为4*/
                    Bundle bundle = data.getExtras();/*在Bundle中取出传送过来的值*/
                    if (bundle != null) { /*判断bundle是否为空*/
                        cards = bundle.getString("cards"); /*取出cards值*/
                        count = bundle.getString("count"); /*取出count值*/
                    }
                    LogUtil.e("爱心券：" + cards + " --- 额度：" + count);
                    // split takes a regular expression, and "|" alone would mean alternation, so
                    // it is escaped to split on the literal pipe. "a|b|c" gives three ids.
                    id = LoveVoNotUsedFragment.cards.split("\\|");
                    moneys = LoveVoNotUsedFragment.moneys.split("\\|");
                    LogUtil.e("moneys数组：" + moneys.toString());
                    LogUtil.e("id数组：" + id.toString());
                    // The labels are refreshed through mHandler message 2, not here.
                    mHandler.sendEmptyMessage(2);
                }
                break;
        }
    }


    @OnClick({R.id.img_love_voucher_num, R.id.img_return, R.id.rl_alipay_choice,
            R.id.rl_unionpay_choice, R.id.rl_wechat_choice, R.id.tv_pay_money_num,
            R.id.tv_read_explain, R.id.rl_lo_vo})
    public void onViewClicked(View view) {
        // The row clicks toggle their own checkbox. Clearing the other two boxes also happens
        // through the listeners set in initView.
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.rl_lo_vo:
                WelvaviaApplication.showToast("该功能正在升级中");
                break;
            case R.id.rl_alipay_choice:/*支付宝*/
                ck_alipay_choice.setChecked(!ck_alipay_choice.isChecked());
                if (ck_alipay_choice.isChecked()) {
                    ck_wechat_choice.setChecked(false);
                    ck_unionpay_choice.setChecked(false);
                }
                break;
            case R.id.rl_unionpay_choice:/*银联*/
                ck_unionpay_choice.setChecked(!ck_unionpay_choice.isChecked());
                if (ck_unionpay_choice.isChecked()) {
                    ck_alipay_choice.setChecked(false);
                    ck_wechat_choice.setChecked(false);
                }
                break;
            case R.id.rl_wechat_choice:/*微信*/
                ck_wechat_choice.setChecked(!ck_wechat_choice.isChecked());
                if (ck_wechat_choice.isChecked()) {
                    ck_alipay_choice.setChecked(false);
                    ck_unionpay_choice.setChecked(false);
                }
                break;
            case R.id.tv_read_explain:/*捐赠说明*/
                startActivity(DonationAgreementActivity.class);
                break;
            // Tapping the confirm label is what starts the whole payment flow.
            case R.id.tv_pay_money_num:/*确认捐赠*/
                donation();
                break;
            case R.id.img_love_voucher_num:
                WelvaviaApplication.showToast("该功能正在升级中");
                break;
        }
    }

    /**
     * 捐赠
     */
    private void donation() {
        // cards and ids are cleared on every attempt, so the order URLs always send empty voucher
        // ids.
        cards = "";
        // This local count shadows the count field filled from the voucher screen and stays 0.00.
        Double count = 0.00;
        ids = "";

        // Checks run in this order: agreement box ticked, field not empty, amount valid and at
        // least 0.01, then a payment box.
        if (ck_read_choice.isChecked()) {
            if ("".equals(ed_payment_money.getText().toString())) {
                showToast("请输入捐赠金额");
            } else if (TelNumMatch.checkMoney(money) && Double.parseDouble(money) >= 0.01) {
                // 本次没有选用爱心券（cards为空），金额全部由第三方支付
                mo = count - Double.parseDouble(money);
                // With count at 0 and money at least 0.01, mo is negative. For example, money "10"
                // gives mo -10.0, which sends both payment methods down the third-party branch of
                // their callbacks.
                if (ck_alipay_choice.isChecked() || ck_wechat_choice.isChecked() || ck_unionpay_choice.isChecked()) {
                    if (ck_alipay_choice.isChecked()) { /*支付宝支付*/
                        aliPay();
                    } else if (ck_wechat_choice.isChecked()) { /*微信支付*/
                        wechatPay();
                    } else { /*银联支付*/
                        // Union pay reaches only this toast; no request is sent.
                        showToast("银联支付功能正在升级中");
                    }
                } else {
                    showToast("请选择一种支付方式");
                }
            } else {
                showToast("请输入正确的金额");
            }
        } else {
            showToast("请仔细阅读捐赠说明");
        }
    }


    /*支付宝支付*/
    private void aliPay() {

        // Query values are joined as they are; orderchannel "2" and flag "1" are fixed values, and
        // ordertype tells the server whether this is a book or a voucher order.
        String url = "?userid=" + user.getUserID() + /*用户id*/
                "&username=" + user.getUserName() + /*用户名*/
                "&schoolid=" + schoolID + /*学校id*/
                "&ordertype=" + ordertype + /*捐赠方式1/2*/
                "&bookids=" + bookids + /*图书id*/
                "&cards=" + cards +/*爱心卷id*/
                "&flag=" + "1" +
                "&totalprice=" + money + /*捐赠金额*/
                "&orderchannel=" + "2" +
                "&ver=" + SystemUtils.getVerName(this);/*版本*/
        url = "https://api.example/api/pay/alipayclientroute" + url;
        LogUtil.e("地址：" + url);

        try {
            // Failure posts message 0; a response stores the body in paycall and then either pays
            // it or posts message 5.
            HttpUtils.Get(url, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    paycall = response.body().string();
                    if (mo < 0) {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(WXPayEntryActivity.this);
                        // payV2 takes the order string returned by the server, and true lets the
                        // SDK show its loading UI. It returns a result map, which is stored before
                        // message 1 is posted so that the handler can read it.
                        payResult = alipay.payV2(paycall, true);
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(5);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*微信支付*/
    private void wechatPay() {
        // Uses the same fields as aliPay, except that flag is replaced by isshow "0" and the
        // parameters come in a different order.
        String url = "?userid=" + user.getUserID() + /*用户id*/
                "&username=" + user.getUserName() + /*用户名*/
                "&schoolid=" + schoolID + /*学校id*/
                "&ordertype=" + ordertype + /*捐赠方式1/2*/
                "&totalprice=" + money + /*捐赠金额*/
                "&bookids=" + bookids +/*捐赠图书id*/
                "&cards=" + cards +/*爱心卷id*/
                "&orderchannel=" + "2" +
                "&isshow=" + "0" +
                "&ver=" + SystemUtils.getVerName(this);/*版本*/
        url = "https://api.example/api/pay/WxClientRoute" + url;
        LogUtil.e("地址：" + url);

        try {
            HttpUtils.Get(url, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    paycall = response.body().string();
                    // Message 3 turns the reply into a PayReq; the WeChat result later arrives
                    // through onNewIntent.
                    if (mo < 0) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.sendEmptyMessage(5);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*微信支付结果查询*/
    private void QueryPay() {
        // Depends on out_trade_no having been set from the order JSON in message 3.
        String url = "https://api.example/api/pay/WxClientOrderQuery?out_trade_no=" + out_trade_no;
        LogUtil.e("支付情况:" + url);

        try {
            HttpUtils.Get(url, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    paycall = response.body().string();
                    // Message 4 reports success without reading any field from the reply.
                    mHandler.sendEmptyMessage(4);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startActivity() {
        // A no-argument overload, separate from the BaseActivity helper that takes a class.
        Intent intent = new Intent(this, CertificateActivity.class);
        intent.putExtra("school", school);
        // parseDouble works on money here because donation() already checked it before any order
        // was placed.
        intent.putExtra("moncount", Double.parseDouble(money));

        if ("1".equals(ordertype)) {
            intent.putExtra("type", "0");
        } else {
            intent.putExtra("type", "1");
        }
        intent.putExtra("out_trade_no", out_trade_no);
        LogUtil.e(SystemUtils.getTime());
        startActivity(intent);
        // Finishing means Back from the certificate screen does not come back to this payment
        // screen.
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // handleIntent reads the returned intent and calls onReq or onResp on this activity;
        // setIntent first keeps getIntent() pointing at the newest intent.
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.e("-------信息------" + baseResp.errCode);
        // 0 starts a server check of the order, -2 and -1 show a toast, and any other code is
        // ignored.
        switch (baseResp.errCode) {
            case 0:
                QueryPay();
                break;
            // 错误
            case -2://取消
                showToast("支付取消");
                break;
            case -1://失败
                showToast("支付失败");
                break;
        }
    }

    /**
     * Made in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. Network callbacks post here so that toasts and views are handled there. Codes: 0
     * request failed, 1 Alipay result, 2 voucher labels, 3 WeChat order, 4 WeChat query done, 5 no
     * third-party payment.
     */
    Handler mHandler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:/*请求错误*/
                    showToast("请求支付失败");
                    break;
                case 1:/*支付宝回调信息*/
                    LogUtil.e("响应：" + paycall);
                    // The reply is an "&"-joined string; the first segment containing
                    // "out_trade_no" is passed to TelNumMatch.getNumbers, and the loop stops at
                    // that match.
                    String[] sourceStrArray = paycall.split("&");
                    for (int i = 0; i < sourceStrArray.length; i++) {
                        if (sourceStrArray[i].indexOf("out_trade_no") != -1) {
                            out_trade_no = TelNumMatch.getNumbers(sourceStrArray[i]);
                            break;
                        }
                    }

                    /*判断返回值，9000为支付成功*/
                    if ("9000".equals(payResult.get("resultStatus"))) {
                        LogUtil.e("订单号：" + out_trade_no);
                        startActivity();
                    } else {
                        showToast(payResult.get("memo"));
                    }

                    break;
                case 2:/*选中捐赠的爱心卷，回调手动拼接字符串*/
                    // Uses plain text here, unlike the Html label in initData.
                    img_love_voucher_num.setText("已选择 ¥ " + LoveVoNotUsedFragment.count + " 元");
                    tv_pay_money_num.setText(Html.fromHtml("确认捐赠 ¥ <big>" + money + "</big> 元"));
                    break;
                case 3:/*微信回调信息*/
                    LogUtil.e("响应：" + paycall);

                    try {
                        // Each key is read with getString, so a missing key throws JSONException:
                        // the rest is skipped, no request is sent and no toast appears.
                        JSONObject json = new JSONObject(paycall);
                        PayReq r = new PayReq();
                        r.appId = json.getString("appid");
                        r.partnerId = json.getString("partnerid");
                        r.prepayId = json.getString("prepayid");
                        r.nonceStr = json.getString("noncestr");
                        r.timeStamp = json.getString("timestamp");
                        // The package field is the fixed "Sign=WXPay" string that the WeChat app
                        // pay request takes, not a value from the server.
                        r.packageValue = "Sign=WXPay";
                        r.sign = json.getString("sign");
                        // orderid is kept as out_trade_no so that QueryPay and the certificate
                        // screen can use it after the round trip to WeChat.
                        out_trade_no = json.getString("orderid");
                        iwxapi.sendReq(r);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4: /*微信支付结果查询对回调处理*/
                    LogUtil.e("支付结果：" + paycall);
                    showToast("支付成功");
                    startActivity();
                    break;
                case 5:/*无需第三方支付，取出订单号后直接跳转*/
                    LogUtil.e("响应：" + paycall);
                    // Same order-number lookup as message 1, but it goes to the certificate screen
                    // without checking any payment result.
                    String[] Array = paycall.split("&");
                    for (int i = 0; i < Array.length; i++) {
                        if (Array[i].indexOf("out_trade_no") != -1) {
                            out_trade_no = TelNumMatch.getNumbers(Array[i]);
                            break;
                        }
                    }
                    startActivity();
                    break;
            }

        }

    };
}

/*
 * Shows one school's details: onCreate reads the school ID, name and image from the intent, shows
 * the loading dialog and asks the server for the details. OkHttp callbacks run off the main
 * thread, so they only store the response body in schoolsList and post a code to mHandler.
 * mHandler then fills the views through setDate, or applies a follow or unfollow result through
 * schoolAttention. The fields sd, status and cell are set from the parsed details and read later
 * by the click handlers. Pull-to-refresh repeats the details request, and the follow toggle picks
 * its endpoint from status.
 */
package com.welvavia.program.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.adapter.CardPagerAdapter;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.SchoolDetailsModel;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.utils.DensityUtils;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.TelNumMatch;
import com.welvavia.program.utils.ViewUtils;
import com.welvavia.program.view.BezierRoundView;
import com.welvavia.program.view.BezierViewPager;
import com.welvavia.program.view.CallDialog;
import com.welvavia.program.view.PaymentDialog;
import com.welvavia.program.view.RenovateHeader;
import com.welvavia.program.view.VerticalScrollView;
import com.welvavia.program.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.img_more)
    ImageView img_more;

    @BindView(R.id.sv_school_details)
    VerticalScrollView sv_school_details;
    @BindView(R.id.srl_schools_details)
    SmartRefreshLayout srl_schools_details;
    @BindView(R.id.tv_schools_tips)
    TextView tv_schools_tips;
    @BindView(R.id.but_schools_Donation)
    Button but_schools_Donation;
    @BindView(R.id.book_progress)
    ProgressBar book_progress;
    @BindView(R.id.img_school_follow)
    ImageView img_school_follow;
    @BindView(R.id.img_school_location)
    ImageView img_school_location;
    @BindView(R.id.img_school_call)
    ImageView img_school_call;
    @BindView(R.id.tv_book_process_num)//当前数量
    TextView tv_book_process_num;
    @BindView(R.id.tv_persion_num)//累计参与人数
    TextView tv_persion_num;
    @BindView(R.id.tv_school_principal)//负责人
    TextView tv_school_principal;
    @BindView(R.id.tv_school_administrators)//图管
    TextView tv_school_administrators;
    @BindView(R.id.tv_schools_addres)//地址
    TextView tv_schools_addres;
    @BindView(R.id.tv_schools_introduce)//介绍
    TextView tv_schools_introduce;



    private String cell;//负责电话号码
    private SchoolDetailsModel sd;
    private String schoolID = ""; //学校ID
    private String schoolName = ""; //学校名字
    private String schoolImag = "";
    private boolean status = false; //是否关注学校
    private String schoolsList; //服务器数据集合
    private List<String> imgList;//头部图片集合
    private Bitmap bitmap;

    /**
     * Runs on the main thread and dismisses the dialog for every code. Codes 0 and 1 are the
     * failure and success of the details request, and codes 2 and 3 are the same for the follow
     * request. Both successes read the shared schoolsList, so each code must be handled before
     * another response overwrites that field.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            dialog.dismiss(); //清除提示框
            switch (msg.what) {
                case 0:
                    showToast("学校加载失败");
                    break;
                case 1:
                    // parseSchools turns the raw body into the model. Any value of isAttention
                    // other than 1 counts as not followed.
                    sd = SchoolDetailsModel.parseSchools(schoolsList);//解析学校详情
                    if(sd.getIsAttention()==1){
                        status = true;
                    }else{
                        status = false;
                    }
                    setDate();
                    break;
                case 2:
                    showToast("关注学校失败，请稍后再试");
                    break;
                case 3:
                    LogUtil.e("关注响应内容："+schoolsList);
                    schoolAttention();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools_details);
        ButterKnife.bind(this);
        // The dialog stays up until mHandler handles the first message, whether that message is a
        // success or a failure.
        dialog.show();//显示加载提示框
        schoolID = getIntent().getStringExtra("schoolID");
        schoolName = getIntent().getStringExtra("sName");
        schoolImag = getIntent().getStringExtra("schoolImag");
        // The response is delivered through the main-thread handler, so it cannot be processed
        // before onCreate returns and initData has finished. The views bound above are therefore
        // ready by the time setDate runs.
        getData(schoolID);
        initData();

    }

    /**
     * 初始化卡片轮播图
     */
    private void initCarousel() {
        initImgList();
        // Worked example for a 1080 px wide screen where dip2px(3) is 9: maxFactor = 43 and
        // mWidthPading = 135. heightMore = 64.5 + 9 - 52 * 0.565, which is about 44.12, so
        // mHeightPading = (int)(76.275 - 44.12) = 32. The pager is (int)(1080 * 0.565) = 610 px
        // high.
        int mWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Ratio of the pager's height to its width. It is also used for the vertical padding and
        // the background height below.
        float heightRatio = 0.565F;
        //数据适配器
        CardPagerAdapter cardAdapter = new CardPagerAdapter(getApplicationContext());
        //传入数据
        cardAdapter.addImgUrlList(imgList);
        //卡片最大阴影距离
        int maxFactor = mWidth / 25;
        cardAdapter.setMaxElevationFactor(maxFactor);
        //卡牌左右填充边距
        int mWidthPading = mWidth / 8;
        //上下填充边距
        float heightMore = maxFactor * 1.5F + DensityUtils.dip2px(this, 3) - (maxFactor + DensityUtils.dip2px(this, 3)) * heightRatio;
        int mHeightPading = (int) (mWidthPading * heightRatio - heightMore);
        //初始化viewPage
        BezierViewPager viewPager = (BezierViewPager) findViewById(R.id.view_page);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, (int) (mWidth * heightRatio)));
        // Side padding combined with setClipToPadding(false) lets the neighbouring cards show at
        // the left and right edges of the pager.
        viewPager.setPadding(mWidthPading, mHeightPading, mWidthPading, mHeightPading);
        viewPager.setClipToPadding(false);
        viewPager.setAdapter(cardAdapter);
        viewPager.showTransformer(0.2f);
        //初始化下方贝塞尔曲线
        BezierRoundView bezRound = (BezierRoundView) findViewById(R.id.bezRound);
        bezRound.attach2ViewPage(viewPager);
        //初始化背景
        ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // The background is the pager's height plus 60 dp, so it reaches below the cards to cover
        // the Bezier indicator.
        iv_bg.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, (int) (mWidth * heightRatio + DensityUtils.dip2px(this, 60))));

    }

    /**
     * 初始化图片集合
     */
    public void initImgList() {
        // A new list is built on each call from the static SchoolDetailsModel.images array, not
        // from sd. It holds whatever that array contains when setDate runs.
        imgList = new ArrayList<>();
        LogUtil.e("图片集合长度："+SchoolDetailsModel.images.length);
        for (int i = 0; i < SchoolDetailsModel.images.length; i++) {
            imgList.add(SchoolDetailsModel.images[i]);
        }
    }

    /***
     * 初始化界面控件
     */
    private void initView() {
        WelvaviaApplication.setBackground(img_more, R.drawable.img_share);//设置分享图片
        img_return.setVisibility(View.VISIBLE);
        img_more.setVisibility(View.VISIBLE);
        srl_schools_details.setHeaderHeight(45); //高度
        srl_schools_details.setRefreshHeader(new RenovateHeader(SchoolsDetailsActivity.this)); //下拉刷新头部
        srl_schools_details.setEnableOverScrollDrag(true);//启用越界拖动
    }

    /***
     * 设置数据
     */
    @Override
    protected void initData() {
        initView();
        tv_title.setText(schoolName);
        //刷新界面
        srl_schools_details.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh is called as soon as the request is queued, so the header closes
                // before the response arrives. The new data appears later through mHandler code 1.
                getData(schoolID);//从网络获取数据；
                refreshlayout.finishRefresh();
            }

        });
    }

    /**
     * 填充控件
     */
    private void setDate() {
        LogUtil.e("响应内容："+sd.toString());
        initCarousel();//初始化轮播图
        if (sd != null) {
            tv_title.setText(sd.getSchoolName());
            // The float casts avoid integer division, and the cast back to int truncates. For
            // example, 30 donated of 120 gives 25, and 1 of 3 gives 33.
            int i = (int) ((float) sd.getDonatedCount() / (float) sd.getTotalCount() * (float) 100);//当前进度百分比
            // Status code 1 is handled as paused. The reason is shown, or AppConfig.tipstext1 when
            // the reason is empty, and the bar is forced to 100. This branch does not set the
            // participant count.
            if (sd.getStatusCode() == 1) {
                //学校状态判断
                if(sd.getSuspensionReason().length()>0){
                    tv_schools_tips.setText(sd.getSuspensionReason());
                }else{
                    tv_schools_tips.setText(AppConfig.tipstext1);
                }
                but_schools_Donation.setText("暂停捐助");
                but_schools_Donation.setBackgroundColor(ContextCompat.getColor(SchoolsDetailsActivity.this, R.color.schools_Stop_donating));
                i = 100; //设置进度条100%
                tv_book_process_num.setText("进度：" + sd.getDonatedCount() + "/" + sd.getTotalCount());
            } else {
                // A need count of 0 shows the completed tip and the full progress text. The bar
                // still uses the computed percentage i.
                if (sd.getNeedCount() == 0) {
                    tv_schools_tips.setText(AppConfig.tipstext2);
                    but_schools_Donation.setBackgroundColor(ContextCompat.getColor(SchoolsDetailsActivity.this, R.color.schools_Stop_donating));
                    tv_book_process_num.setText("进度：100%");
                } else {
                    tv_schools_tips.setText("孩子们的新书包裹还差"+sd.getNeedCount()+"本呦~");
                    tv_book_process_num.setText("进度：" + sd.getDonatedCount() + "/" + sd.getTotalCount());
                }
                tv_persion_num.setText(sd.getDonatedCount() + "人参与");
            }
            book_progress.setProgress(i);
            // getNumbers reduces the phone field to its digits, and the result is cut to at most
            // 11 characters. Math.min keeps substring in range when the number is shorter: a
            // 13-digit result keeps its first 11, and an 8-digit result is kept whole.
            cell = TelNumMatch.getNumbers(sd.getCellPhone());//获取负责人号码
            cell = cell.substring(0, Math.min(11, cell.length()));
            tv_school_principal.setText("学校校长："+sd.getMasterName());
            tv_school_administrators.setText("图管："+sd.getMasterName());
            tv_schools_addres.setText(sd.getAddress());
            tv_schools_introduce.setText(sd.getBrief());
            //设置关注图片
            if(sd.getIsAttention()==1){
                status = true;
                WelvaviaApplication.setBackground(img_school_follow, R.drawable.img_school_follow);
            }else{
                status = false;
                WelvaviaApplication.setBackground(img_school_follow, R.drawable.img_school_no_follow);
            }
        } else {
            showToast("学校加载失败，请稍后重试");
        }
    }

    /**
     * 获取从服务器获取数据
     */
    private void getData(String schoolid) {
        String userid = "";
        // When logged out, userid stays empty and the request is still sent with an empty userid
        // parameter.
        if (WelvaviaApplication.LOGIN_STATE) {
            userid = WelvaviaApplication.getUserInfo().getUserID();
        }
        String url = "http://school-books.example/ios05/school/getschooldetailbyid?schoolid="
                + schoolid + "&userid=" + userid;
        LogUtil.e("请求地址：" + url);
        try {
            // Any HTTP response, whatever its status code, reaches onResponse and is treated as
            // success (code 1). The catch only covers exceptions thrown while HttpUtils.Get is
            // being called, not failures reported later through onFailure.
            HttpUtils.Get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //如果失败取消加载进度条，并提示
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //成功进行数据解析
                    schoolsList = response.body().string();//获得请求内容
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.but_schools_Donation, R.id.img_more, R.id.img_return, R.id.img_school_location, R.id.img_school_call, R.id.img_school_follow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.but_schools_Donation:
                choiceDonation();
                break;
            case R.id.img_more:
                // The share image is a snapshot of the scroll view's content at the moment of the
                // click.
                bitmap=ViewUtils.getBitmapByView(sv_school_details);
                showShare(bitmap);
                break;
            case R.id.img_return:
                finish();
                break;
            case R.id.img_school_location://地图
                // The map screen needs the loaded details, so the click is ignored until sd is
                // set. The school name passed on comes from the intent, not from sd.
                if (sd == null) {
                    break;
                }
                Bundle bi = new Bundle();
                bi.putString("schoolName", schoolName);
                bi.putString("Address", sd.getAddress());
                bi.putString("principalCell", cell);
                bi.putString("schoolImag", schoolImag);
                bi.putString("principal", sd.getMasterName());
                startActivity(SchoolsDetailsPositionActivity.class, bi);
                break;
            case R.id.img_school_call:
                // Uses the number that setDate extracted from the details.
                choiceCall(cell);
                break;
            case R.id.img_school_follow:
                if(WelvaviaApplication.LOGIN_STATE){
                    getSchoolAttention();
                }else{
                    showToast("请登录后再关注");
                }

                break;
            default:
                break;
        }
    }
    /**
     * 关注学校
     * 如果是第一次关注，则通过网络请求关注内容
     * 如果已经是关注状态，则取消关注
     */
    private void getSchoolAttention() {
        // status chooses the endpoint: true sends CancelAttention and false sends AddAttention,
        // both with the same query. The reply comes back through mHandler as code 2 or 3.
        String url = "?schoolid="+schoolID+"&userid="+WelvaviaApplication.getUserInfo().getUserID();
        if(status){//已经关注的情况
             url = "http://school-books.example/ios05/school/CancelAttention"+url;
        }else{
             url = "http://school-books.example/ios05/school/AddAttention"+url;
        }
        LogUtil.e("收藏地址："+url);
        try {
            HttpUtils.Get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //如果失败取消加载进度条，并提示
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //成功进行数据解析
                    schoolsList = response.body().string(); //获得请求内容
                    mHandler.sendEmptyMessage(3);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 收藏学校解析
     */
    private void schoolAttention(){
        try {
            // Expects the reply shaped as {"result":{"resultstring":...}}. Only the exact value
            // "ok" flips status and the icon; any other value, or a parse error, leaves both
            // unchanged.
            String result = new JSONObject(schoolsList).getJSONObject("result").getString("resultstring");
            LogUtil.e(result);
            if("ok".equals(result)){
                if(status){//已经关注的情况
                    showToast("取消关注学校成功");
                    status = false;
                    WelvaviaApplication.setBackground(img_school_follow, R.drawable.img_school_no_follow);
                }else{
                    showToast("关注学校成功");
                    status = true ;
                    WelvaviaApplication.setBackground(img_school_follow, R.drawable.img_school_follow);
                }
            }else{
                showToast("关注学校失败，请稍后再试");
            }
        } catch (JSONException e) {
            showToast("关注学校失败，请稍后再试");
            e.printStackTrace();
        }
    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    private void choiceCall(String phone) {
        // Both dialog callbacks dial the same number.
        CallDialog pdialog = new CallDialog(SchoolsDetailsActivity.this, phone, null);
        pdialog.show();
        pdialog.setOnPosNegClickListener(new CallDialog.onCallClickListener() {

            @Override
            public void oneClickListener() {
                WelvaviaApplication.openCall(phone);
            }

            @Override
            public void twoCliclListener() {
                WelvaviaApplication.openCall(phone);
            }


        });
        LogUtil.e("电话号码：" + phone);
    }

    /**
     * 捐赠物资Dialog
     */
    private void choiceDonation() {
        // Nothing to donate to before the details have loaded.
        if (sd == null) {
            return;
        }
        // Donation is offered only for status code 2; every other code shows AppConfig.tipstext1.
        // Within the dialog, donating books is refused when the need count is 0. The money option
        // needs a login and sends the user to LoginActivity otherwise.
        if (sd.getStatusCode() == 2) {
            PaymentDialog pdialog = new PaymentDialog(SchoolsDetailsActivity.this);
            pdialog.show();
            pdialog.setOnPosNegClickListener(new PaymentDialog.onPaymentClickListener() {

                @Override
                public void booksClickListener() {
                    if (sd.getNeedCount() == 0) {
                        showToast(AppConfig.tipstext2);
                    } else {
                        startActivity(DonatingBooksActivity.class, getBundle());
                    }
                }
                @Override
                public void moneyCliclListener() {
                    if (WelvaviaApplication.LOGIN_STATE) {
                        startActivity(WXPayEntryActivity.class, getBundle());
                    } else {
                        //跳转登录
                        startActivity(LoginActivity.class);
                    }
                }
            });
        } else {
            showToast(AppConfig.tipstext1);
        }

    }

    /**
     * 跳转Activity传入数据
     *
     * @return 数据
     */
    private Bundle getBundle() {
        // Reads sd, so it must only be called after sd has been loaded; choiceDonation checks this
        // before any path reaches here. The "school" key carries the address.
        Bundle bi = new Bundle();
        bi.putString("schoolID", schoolID);
        bi.putString("schoolName", schoolName);
        bi.putString("schoolImag", schoolImag);
        bi.putString("school", sd.getAddress());
        return bi;
    }

    public void showShare(Bitmap bitmap) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImageData(bitmap);
        oks.setCallback(new PlatformActionListener() {// 设置分享回调
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showToast("分享失败,请稍后重试");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showToast("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showToast("分享取消");
            }
        });
        // 启动分享菜单
        oks.show(this);
    }
    /**
     * 设置返回结果
     */
    @Override
    protected void onDestroy() {
        // The result is always RESULT_CANCELED with an empty intent and is set before
        // super.onDestroy runs.
        setResult(RESULT_CANCELED,new Intent());
        super.onDestroy();
    }

}

/*
 * Shows the status list of one donation order, fetched by order ids and type, with a tap that
 * hides or shows the list, a "证书" button for the certificate and a button for the donated books.
 * onCreate reads the intent extras, and getData issues a GET whose callback stores the body in
 * calls and posts message 1 to mHandler. Message 1 parses the body into the static
 * OrderStatusModel.oList for the adapter and, for ordertype "1", also into OrderBookModel.oList,
 * which DonatingBooksActivity reads when opened from here without a schoolID. The certificate
 * screen is given extras from this intent plus counts from the static DonationCountModel.DC.
 */
package com.welvavia.program.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.adapter.OrderStatusAdapter;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.DonationCountModel;
import com.welvavia.program.model.OrderBookModel;
import com.welvavia.program.model.OrderStatusModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 捐赠详情
 */

public class DonationDetailsActivity extends BaseActivity {
    /**
     * True while the status list is shown; each tap on img_donation_state flips it along with the
     * list's visibility and the icon.
     */
    private boolean STATE_CHIOCE = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_details);
        ButterKnife.bind(this);
        // The dialog is dismissed in message 1 once the list adapter is set.
        dialog.show();
        orderids = getIntent().getStringExtra("orderids");
        ordertype = getIntent().getStringExtra("ordertype");
        school = getIntent().getStringExtra("school");
        moncount = getIntent().getStringExtra("moncount");
        paytime = getIntent().getStringExtra("paytime");
        // getData only starts the request; the response reaches mHandler after onCreate, so
        // initData's view setup runs first.
        getData();
        initData();
    }

    @Override
    protected void initData() {
        img_return.setVisibility(View.VISIBLE);
        tv_reserve.setVisibility(View.VISIBLE);
        tv_title.setText("捐赠详情");
        tv_reserve.setText("证书");
    }

    private String calls;

    /**
     * Runs on the main looper; message 0 reports a failed load and message 1 parses calls.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    WelvaviaApplication.showToast("数据加载失败");
                    break;
                case 1:
                    LogUtil.e("捐赠记录响应信息：" + calls);
                    // Fills the static OrderStatusModel.oList, which the new adapter then
                    // displays.
                    OrderStatusModel.parseOder(calls);
                    adapter = new OrderStatusAdapter(DonationDetailsActivity.this, OrderStatusModel.oList);
                    lv_dt_state.setAdapter(adapter);
                    dialog.dismiss();
                    adapter.notifyDataSetChanged();
                    // Only order type "1" parses the donated books, into the static
                    // OrderBookModel.oList that DonatingBooksActivity reads for its title and
                    // grid.
                    if("1".equals(ordertype)){
                        OrderBookModel.parseOderBook(calls);
                        LogUtil.e("捐赠图书：" + OrderBookModel.oList.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_reserve)
    TextView tv_reserve;
    @BindView(R.id.tv_select_book)
    TextView tv_select_book;
    @BindView(R.id.img_donation_state)
    ImageView img_donation_state;
    @BindView(R.id.lv_dt_state)
    ListView lv_dt_state;
    @BindView(R.id.img_return)
    ImageButton img_return;

    @OnClick({R.id.img_return, R.id.img_donation_state, R.id.tv_reserve, R.id.tv_select_book})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_donation_state:
                if (STATE_CHIOCE) {
                    lv_dt_state.setVisibility(View.GONE);
                    WelvaviaApplication.setBackground(img_donation_state, R.drawable.img_city_recovery2);
                    STATE_CHIOCE = false;
                } else {
                    lv_dt_state.setVisibility(View.VISIBLE);
                    WelvaviaApplication.setBackground(img_donation_state, R.drawable.img_city_recovery);
                    STATE_CHIOCE = true;
                }
                break;
            case R.id.tv_reserve:
                LogUtil.e("学校："+school);
                startCertificate();
                break;
            case R.id.tv_select_book:
                // No schoolID extra is sent, so DonatingBooksActivity takes its order path: the
                // order's books, or the fixed text for ordertype "2".
                intent = new Intent(this, DonatingBooksActivity.class);
                intent.putExtra("ordertype",ordertype);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void startCertificate() {
        Intent intent = new Intent(this,CertificateActivity.class);
        intent.putExtra("out_trade_no",orderids);
        intent.putExtra("school",school);
        LogUtil.e("金额---"+moncount);
        // moncount arrives as a string; Double.parseDouble throws NullPointerException on null and
        // NumberFormatException on non-numeric text.
        intent.putExtra("moncount",Double.parseDouble(moncount));
        intent.putExtra("paytime",paytime);
        // These three counts come from the static DonationCountModel.DC, not from this screen's
        // response.
        intent.putExtra("OrderIndex",DonationCountModel.DC.getOrderIndex());
        intent.putExtra("Ordercount",DonationCountModel.DC.getOrdercount());
        intent.putExtra("Totalprice",DonationCountModel.DC.getTotalprice());
        startActivity(intent);
    }

    private OrderStatusAdapter adapter;
    private String orderids;
    private String ordertype;
    private String school;
    private String moncount;
    private String paytime;

    private void getData() {
        // Both query values are URL-encoded as they came from the intent.
        String url = "http://books.example/ios05/myyangfan/getorderlistbyids?orderids=" + Uri.encode(orderids) + "&ordertype=" + Uri.encode(ordertype);
        LogUtil.e("地址：" + url);
        try {
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the callback thread; the views are updated only after
                    // mHandler receives message 1.
                    calls = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

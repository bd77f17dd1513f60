/*
 * Shows the schools of one city, which is chosen on the previous screen and passed in as the
 * cityID and cityName extras. The list is fetched on start and again on pull-down. The network
 * callback keeps the body in schoolsList and posts a code to mHandler. On the main thread,
 * mHandler parses the body into the static SchoolsListModel.shoolsLs, then either fills the list
 * or shows an empty-state panel. Tapping a row opens the school's details with its id, name and
 * image, all taken from the same static list.
 */
package com.welvavia.program.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvavia.program.R;
import com.welvavia.program.adapter.SchoolsListAdapter;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.SchoolsListModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.RenovateHeader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 名称：学校分布选择城市显示列表
 * 文件：activity下的SchoolsDistributionListActivity
 */
public class SchoolsDistributionListActivity extends BaseActivity {
    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.srl_schools_list)
    SmartRefreshLayout srl_schools_list;
    @BindView(R.id.lv_schools_list)
    ListView lv_schools_list;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_select_citys)
    TextView tv_select_citys;
    @BindView(R.id.ll_no_data_tips)
    LinearLayout ll_no_data_tips;
    private String cityID = "";
    private String cityName = "";
    private String schoolsList;
    private SchoolsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools_distribution_list);
        ButterKnife.bind(this);
        // getStringExtra returns null when the extra is absent, which would put null into the
        // title and into the request URL as text.
        cityID = getIntent().getStringExtra("cityID");
        cityName = getIntent().getStringExtra("cityName");
        initView();
        initData();
    }

    private void initView() {
        srl_schools_list.setEnableLoadmore(false);
        srl_schools_list.setHeaderHeight(45f);
        srl_schools_list.setRefreshHeader(new RenovateHeader(this));
        srl_schools_list.setEnableOverScrollDrag(true);
        img_return.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        tv_title.setText(cityName);
        // The first load shows no loading dialog here; only a refresh opens one, and mHandler
        // dismisses it on either reply.
        getSchoolsList("http://api.example/ios05/School/GetSchools?cityId=" + cityID);
        srl_schools_list.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                dialog.show();
                getSchoolsList("http://api.example/ios05/School/GetSchools?cityId=" + cityID);
                // Ends the pull animation right away, while the request is still running.
                refreshlayout.finishRefresh();
            }
        });
        lv_schools_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bi = new Bundle();
                // Rows index the static list directly, so the adapter and the list must come from
                // the same parse; the id becomes a string by concatenation.
                bi.putString("schoolID", "" + SchoolsListModel.shoolsLs.get(position).getSchoolID());
                bi.putString("sName", SchoolsListModel.shoolsLs.get(position).getName());
                bi.putString("schoolImag", SchoolsListModel.shoolsLs.get(position).getDefaultImage());
                startActivity(SchoolsDetailsActivity.class, bi);
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, where views can be changed, for both failure and success.
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    showToast("加载失败");
                    break;
                case 1:
                    LogUtil.e("响应内容：" + schoolsList);
                    loadData(schoolsList);
                    break;
            }
        }
    };

    private void getSchoolsList(String url) {
        LogUtil.e("请求接口：" + url);
        try {
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Stored for mHandler to parse; a response with any status code reaches this
                    // branch.
                    schoolsList = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.img_return, R.id.tv_select_citys})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_return:
            // Both the back arrow and the city selector close this screen, returning to the screen
            // that opened it.
            case R.id.tv_select_citys:
                finish();
                break;
        }
    }

    private void loadData(String list) {
        SchoolsListModel.parseShools(list);
        // An empty parse hides the refresh layout along with the list, so pull-to-refresh is gone
        // until the screen is opened again.
        if (SchoolsListModel.shoolsLs.size() == 0) {
            dialog.dismiss();
            srl_schools_list.setVisibility(View.GONE);
            ll_no_data_tips.setVisibility(View.VISIBLE);
        } else {
            srl_schools_list.setVisibility(View.VISIBLE);
            ll_no_data_tips.setVisibility(View.GONE);
            // A new adapter is built on each load over the same static list.
            adapter = new SchoolsListAdapter(this, SchoolsListModel.shoolsLs);
            dialog.dismiss();
            lv_schools_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        LogUtil.e("学校集合：" + SchoolsListModel.shoolsLs.toString());

    }
}

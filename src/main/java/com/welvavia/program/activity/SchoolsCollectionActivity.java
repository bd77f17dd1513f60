/*
 * Shows the signed-in user's followed schools as a paged list. onCreate clears the shared static
 * SchoolsCollectioModel.schoolsC list and requests page 1. getSchoolsList sends an OkHttp GET,
 * stores the body in calls and posts message 1 to mHandler, so loadData runs on the main thread.
 * loadData passes the JSON to SchoolsCollectioModel.parseSchools, then reads the shared list's
 * size to choose between the list and the empty-state tips, and to decide whether load-more stays
 * enabled. Pull-to-refresh and a return from the detail screen both clear the list and restart at
 * page 1.
 */
package com.welvavia.program.activity;

import android.content.Intent;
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.adapter.SchoolsCollectionAdapter;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.SchoolsCollectioModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.RenovateHeader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SchoolsCollectionActivity extends BaseActivity{
    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lv_schools_list)
    ListView lv_schools_list;
    @BindView(R.id.srl_schools_list)
    SmartRefreshLayout srl_schools_list;
    private SchoolsCollectionAdapter adapter;
    /**
     * 1-based page number sent to the server; loadData also multiplies it by pagesize to get the
     * row count a full set of pages would hold.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    @BindView(R.id.ll_no_data_tips)
    LinearLayout ll_no_data_tips;
    @BindView(R.id.tv_select_schools)
    TextView tv_select_schools;
    @BindView(R.id.tv_select_citys)
    TextView tv_select_citys;
    /**
     * Carries the raw response body from the OkHttp callback thread to mHandler's success case.
     */
    private String calls;

    /**
     * Built during activity construction on the main thread, so it dispatches there; what 0 means
     * a failed request and 1 means a body is waiting in calls.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A failed load-more is asked again by the next one.
                    if (pageindex > 1) pageindex--;
                    showToast("加载失败");
                    break;
                case 1:
                    LogUtil.e("响应内容：" + calls);
                    loadData(calls);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools_distribution_list);
        ButterKnife.bind(this);
        // Safe to call before initView: the response reaches loadData only through mHandler, which
        // runs after onCreate has returned. The shared list may still hold an earlier visit's schools.
        SchoolsCollectioModel.schoolsC.clear();
        getSchoolsList();
        initView();
        initData();
    }

    private void initView() {

        // The adapter is given the shared static list itself, so clearing or parsing into it must
        // be followed by notifyDataSetChanged.
        adapter = new SchoolsCollectionAdapter(this, SchoolsCollectioModel.schoolsC);
        lv_schools_list.setAdapter(adapter);
        srl_schools_list.setHeaderHeight(45);
        srl_schools_list.setRefreshHeader(new RenovateHeader(this));
        srl_schools_list.setEnableOverScrollDrag(true);
        img_return.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        tv_title.setText("我收藏的学校");
        srl_schools_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is emptied and the adapter notified before the request, so stale rows
                // disappear right away instead of after the response.
                SchoolsCollectioModel.schoolsC.clear();
                adapter.notifyDataSetChanged();
                pageindex = 1;
                getSchoolsList();
                // Load-more is turned back on because loadData may have switched it off on the
                // last page.
                srl_schools_list.setEnableLoadmore(true);
                // The refresh indicator is closed at once, without waiting for the response.
                refreshlayout.finishRefresh();
            }
        });
        srl_schools_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request so getSchoolsList asks for the next
                // page.
                pageindex++;
                getSchoolsList();
                refreshlayout.finishLoadmore();
            }
        });

        lv_schools_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(SchoolsCollectionActivity.this,SchoolsDetailsActivity.class);
                Bundle bi = new Bundle();
                // Concatenating with an empty string turns the school ID into the String the
                // detail screen reads.
                bi.putString("schoolID",""+SchoolsCollectioModel.schoolsC.get(position).getSchoolID());
                bi.putString("sName", SchoolsCollectioModel.schoolsC.get(position).getSchoolName());
                bi.putString("schoolImag", SchoolsCollectioModel.schoolsC.get(position).getDefaultImage());
                in.putExtras(bi);
                // Request code 2 is sent, but onActivityResult only checks the result code.
                startActivityForResult(in,2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen returns RESULT_CANCELED when it finishes without setting a result.
        if (resultCode == RESULT_CANCELED){
            // reloaded from page 1, so a school unfollowed on the detail screen leaves the list
            SchoolsCollectioModel.schoolsC.clear();
            adapter.notifyDataSetChanged();
            pageindex = 1;
            getSchoolsList();
        }

    }

    /**
     * 获取收藏的学校（分页）
     */
    private void getSchoolsList() {
        // The query is built by string concatenation, and getUserInfo() must already hold a
        // logged-in user here.
        String url = "?pageindex=" + pageindex + "&pagesize=" + pagesize + "&userid=" + WelvaviaApplication.getUserInfo().getUserID();
        LogUtil.e("请求接口：http://books.example/ios05/myyangfan/getmyattentionschool" + url);
        try {
            HttpUtils.Get("http://books.example/ios05/myyangfan/getmyattentionschool" + url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on OkHttp's thread, so no views are touched; the body is read fully
                    // into a String before the handler is signalled.
                    calls = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData(String json) {
        SchoolsCollectioModel.parseSchools(json);

        // An empty list after parsing hides the refresh layout and shows the no-followed-schools
        // tips instead.
        if (SchoolsCollectioModel.schoolsC.size() == 0){
            tv_select_schools.setText("您还没有收藏扬帆学校，");
            tv_select_citys.setText("请先收藏扬帆学校");
            srl_schools_list.setVisibility(View.GONE);
            ll_no_data_tips.setVisibility(View.VISIBLE);
        }else{
            // Example: on page 2 with pagesize 10, a list of 17 schools is below 20, so a partial
            // last page is assumed and load-more is switched off.
            if (SchoolsCollectioModel.schoolsC.size() < pageindex*pagesize){
                showToast("没有更多的数据了");
                srl_schools_list.setEnableLoadmore(false);
            }
            srl_schools_list.setVisibility(View.VISIBLE);
            ll_no_data_tips.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

        LogUtil.e("学校集合："+SchoolsCollectioModel.schoolsC.toString());
    }

    /**
     * Both the back arrow and the follow-a-school prompt simply close this screen.
     */
    @OnClick({R.id.img_return, R.id.tv_select_citys})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_select_citys:
                finish();
                break;
        }
    }

}

/*
 * Shows the settings screen: a three-row list built by getData, a back button, and a logout button
 * that is visible only while WelvaviaApplication.LOGIN_STATE is true. onCreate sets the layout and
 * then calls initData. initData first reads the cache size into size so that getData can place it
 * in the third row. Row taps are dispatched by position: row 0 shows a notice and fires the GET in
 * getdata, row 1 only shows a notice, and row 2 clears the cache. Logging out returns result code
 * 3, clears the application's login data and closes the screen.
 */
package com.welvavia.program.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.adapter.SettingAdapter;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.utils.FilesUtils;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
    private ImageButton img_return;
    private ListView list_setting;//设置列表
    private TextView tv_title, exit_login_button;
    private SettingAdapter settingAdapter;
    /**
     * Cache size text from FilesUtils.getTotalCacheSize; it stays null if that call throws, and
     * getData then stores null as the third row's right-hand text.
     */
    private String size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initData();
    }

    @Override
    protected void initData() {
        try {
            size=FilesUtils.getTotalCacheSize(this);
            LogUtil.e("缓存大小:"+size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        img_return = (ImageButton) findViewById(R.id.img_return);
        list_setting = (ListView) findViewById(R.id.list_setting);
        exit_login_button = (TextView) findViewById(R.id.exit_login_button);

        settingAdapter=new SettingAdapter(this, getData());
        list_setting.setAdapter(settingAdapter);

        //判断是否登录 有 没有
        if(!WelvaviaApplication.LOGIN_STATE){
            // Visibility is decided once, here; a later change to LOGIN_STATE does not show or
            // hide the button until initData runs again.
            exit_login_button.setVisibility(View.GONE);
        }else{
            exit_login_button.setVisibility(View.VISIBLE);
        }
        img_return.setVisibility(View.VISIBLE);
        // Both buttons share onClick below, which tells them apart by view id.
        img_return.setOnClickListener(this);
        exit_login_button.setOnClickListener(this);
        tv_title.setText("设置");
        //绑定Item事件
        list_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the row order in getData: 0 is the floating-ball row, 1 the
                // day-mode row and 2 the clear-cache row.
                switch (position) {
                    case 0:
                        showToast("该功能正在升级中");
                        getdata();
                        break;
                    case 1:
                        showToast("该功能正在升级中");
                        break;
                    case 2:
                        FilesUtils.clearAllCache(SettingActivity.this);
                        ((TextView)view.findViewById(R.id.item_tv_right)).setText("0.0MB");
                        showToast("清除成功");
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return://返回键
                finish();
                break;
            case R.id.exit_login_button://退出登录
                // Result code 3 with an empty intent goes back to whatever activity started this
                // one for a result; it is set before finish so it is delivered.
                setResult(3, new Intent());
                // The flag is reset and application data cleared before the screen closes, so the
                // next screen sees the logged-out state.
                WelvaviaApplication.LOGIN_STATE = false;
                WelvaviaApplication.clear();
                finish();
                showToast("退出成功");
                break;
        }
    }


    /**
     * Each row is a map keyed "title" and "right". The order in which rows are added here is the
     * position order the item-click switch relies on.
     */
    public List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "悬浮球模式");
        map.put("right", "开启");
        list.add(map);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title", "白天模式");
        map2.put("right", "开启");
        list.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("title", "清除缓存");
        map3.put("right", size);
        list.add(map3);
        return list;
    }

    /**
     * Sends an asynchronous GET through HttpUtils. Both callbacks only log: a fixed message on
     * failure, and the response body object's toString on success. Exceptions thrown while
     * starting the request are caught and printed.
     */
    private void getdata() {
        String url = "http://books.example/ios05/order/GetUserCount?userid=10001";
        try {
            HttpUtils.Get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(response.body().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

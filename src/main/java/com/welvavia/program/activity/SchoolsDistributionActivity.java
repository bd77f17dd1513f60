/*
 * Shows per-province school counts in a grid, with the nationwide total in its header. The user
 * can open a province's cities in a bottom dialog and then a chosen city's school list. Province
 * counts come from a cached file when one exists and otherwise from the network, and
 * pull-to-refresh always refetches. Network callbacks run off the main thread, so they store the
 * response body in a field and post a message code to mHandler, which parses it and updates views
 * on the main thread. Picking a province runs getSchoolData, then getCityList and showDialog,
 * which share the cityName array and the listitem list.
 */
package com.welvavia.program.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.welvavia.program.R;
import com.welvavia.program.adapter.SchoolsDistributionAdapter;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.CitysModel;
import com.welvavia.program.model.SchoolsDistributionModel;
import com.welvavia.program.utils.FilesUtils;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SharedPreferencesUtils;
import com.welvavia.program.view.HeaderGridView;
import com.welvavia.program.view.RenovateHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 名称：学校分布
 * 文件：activity下的SchoolsDistributionActivity
 */
public class SchoolsDistributionActivity extends BaseActivity {
    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.srl_schools_distribution)
    SmartRefreshLayout srl_schools_distribution;
    @BindView(R.id.gv_province)
    HeaderGridView gv_province;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_reserve)
    TextView tv_reserve;
    private ArrayList<SchoolsDistributionModel> sList;
    private SchoolsDistributionAdapter adapter;
    /**
     * calls and list hold raw response bodies written by the network callbacks and read by
     * mHandler after the matching message; data holds the cached body and count the stored total
     * text.
     */
    private String calls, data, count, list;
    private TextView tv_national_number;
    private GridView gridview;
    private Dialog bottomDialog;
    /**
     * Button labels in the same order as CitysModel.cityList, so an index into one is also an
     * index into the other.
     */
    private String[] cityName;
    private List<Map<String, Object>> listitem;
    private Map<String, Object> listem;
    private String cityNames;
    private ImageView img_city_recovery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools_distribution);
        // Views must be bound before initRefresh and initView touch them. initView must run before
        // initData because loadData writes into the header's tv_national_number.
        ButterKnife.bind(this);
        initRefresh();
        initView();
        initData();
    }

    @Override
    protected void initData() {
        tv_title.setText("学校分布");
        tv_reserve.setText("附近");
        // Shown here and dismissed either by loadData or by mHandler, whichever path follows.
        dialog.show();
        data = FilesUtils.loadDataFromFile(this, "count.all");
        count = SharedPreferencesUtils.getString(this, "school_count");
        // An empty string from the cache means no saved statistics, so the network is asked;
        // otherwise the saved body is shown without a request.
        if ("".equals(data)) {
            getData();
        } else {
            loadData(data);
        }
        srl_schools_distribution.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
                // Finishes the pull animation at once; the request is still running, and its
                // result arrives later through mHandler.
                refreshlayout.finishRefresh();
            }
        });
        gv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Position 0 is skipped. The list index is position minus 3, read from the static
                // SchoolsDistributionModel.sList rather than this activity's field: position 3
                // maps to index 0 and position 5 to index 2.
                if (position > 0) {
                    getSchoolData(SchoolsDistributionModel.sList.get(position - 3).getProvinceId() + "");
                }
            }
        });

    }


    // 0：请求失败；1：省份统计已返回；2：城市列表已返回
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or failure, closes the loading dialog first.
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    showToast("加载失败");
                    break;
                case 1:
                    loadData(calls);
                    // Stores the total with its unit appended, so a count of 120 is saved as 120所
                    // under school_count.
                    SharedPreferencesUtils.putString(SchoolsDistributionActivity.this, "school_count", SchoolsDistributionModel.count + "所");
                    break;
                case 2:
                    // Parsing fills the static CitysModel.cityList. getCityList then turns it into
                    // button labels before showDialog displays them.
                    CitysModel.sParse(list);
                    LogUtil.e("城市集合：" + list);
                    getCityList();
                    showDialog();
                    break;
            }
        }
    };

    private void initView() {
        // The header added to the grid holds the nationwide total, and loadData sets its text.
        View vHead = View.inflate(this, R.layout.gridview_item_school_nationwide, null);
        tv_national_number = vHead.findViewById(R.id.tv_national_number);
        gv_province.addHeaderView(vHead);
        img_return.setVisibility(View.VISIBLE);
        tv_reserve.setVisibility(View.VISIBLE);
        // Both clicks go to onClick below, which picks the action by view id.
        img_return.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);

    }

    private void initRefresh() {
        // Only pull-down refresh is used; load-more is turned off.
        srl_schools_distribution.setEnableLoadmore(false);
        srl_schools_distribution.setHeaderHeight(45f);
        srl_schools_distribution.setRefreshHeader(new RenovateHeader(this));
        srl_schools_distribution.setEnableOverScrollDrag(true);

    }

    private void showDialog() {
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_citys_schools, null);
        // The content is set before its layout params are read further down, because the inflated
        // view has no params until the dialog holds it.
        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        gridview = contentView.findViewById(R.id.gv_city_list);
        img_city_recovery = contentView.findViewById(R.id.img_city_recovery);
        img_city_recovery.setOnClickListener(this);
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listitem, R.layout.gridview_item_citys, new String[]{"cityName"}, new int[]{R.id.but_citys});
        gridview.setAdapter(simpleAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Button city = view.findViewById(R.id.but_citys);
                // The button text is a full label (city name, count and 所), which is why the match
                // below is against cityName and not the bare city name.
                cityNames = (String) city.getText();
                String cityID = "";
                bottomDialog.dismiss();
                // Linear scan over all cities. If no label matches, cityID stays empty and the
                // list screen still opens; if labels repeat, the last match wins.
                for (int i = 0; i < CitysModel.cityList.size(); i++) {
                    // 按钮显示的是拼接后的文字，与同序号的 cityName 比较
                    if (cityName[i].equals(cityNames)) {
                        cityID = CitysModel.cityList.get(i).getCityId();
                    }
                }
                Bundle bi = new Bundle();
                bi.putString("cityID", cityID);
                bi.putString("cityName", cityNames);
                startActivity(SchoolsDistributionListActivity.class, bi);
            }
        });
        // The width is the screen width less 16dp, with an 8dp gap below: on a 1080px screen at
        // density 3 that gives 1080 - 48 = 1032px.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(16f);
        params.bottomMargin = DensityUtil.dp2px(8f);
        contentView.setLayoutParams(params);
        // Gravity and animation are set on the dialog's window, so it sits at the bottom edge and
        // uses the BottomDialog animation style.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private void getData() {
        String url = "http://api.example/ios05/school/getprovincelistbyandschoolcount?abc=abc";
        LogUtil.e("获取省份城市学校数量统计:" + url);
        try {
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // A non-success status is handled by calling onFailure with a null exception,
                    // which only posts code 0.
                    if (!response.isSuccessful()) {
                        onFailure(call, null);
                        return;
                    }
                    // The body can be read only once, so it is kept in calls and also written to
                    // count.all, which initData reads on the next start.
                    calls = response.body().string();
                    FilesUtils.saveDataToFile(SchoolsDistributionActivity.this, calls, "count.all");
                    mHandler.sendEmptyMessage(1);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getSchoolData(String provinceid) {
        LogUtil.e("根据省份id获取学校:http://api.example/ios05/school/getcitylistbyprovinceid?provinceid=");
        try {
            HttpUtils.Get("http://api.example/ios05/school/getcitylistbyprovinceid?provinceid=" + provinceid, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is taken for any status code and posted as code 2.
                    list = response.body().string();
                    mHandler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {

        }
    }

    private void getCityList() {
        listitem = new ArrayList<>();
        // Each label joins the city name, its csc value and 所: a city with csc 7 becomes its name
        // followed by 7 所.
        cityName = new String[CitysModel.cityList.size()];
        for (int i = 0; i < CitysModel.cityList.size(); i++) {
            cityName[i] = CitysModel.cityList.get(i).getCityName() + " " + CitysModel.cityList.get(i).getCsc() + " 所";
        }
        for (int i = 0; i < cityName.length; i++) {
            // Each row is a one-entry map whose key, cityName, matches the from-key given to the
            // SimpleAdapter in showDialog.
            listem = new HashMap<String, Object>();
            listem.put("cityName", cityName[i]);
            listitem.add(listem);
        }
    }

    private void loadData(String str) {
        // The header total reads the static SchoolsDistributionModel.count after this parse.
        sList = SchoolsDistributionModel.sParse(str);
        adapter = new SchoolsDistributionAdapter(this, sList);
        gv_province.setAdapter(adapter);
        tv_national_number.setText(SchoolsDistributionModel.count + "所");
        dialog.dismiss();
        adapter.notifyDataSetChanged();
        LogUtil.e("学校统计集合：" + sList.toString());
    }

    @Override
    public void onClick(View v) {
        // Handles the return arrow, the city dialog's close icon and the reserve text, whose
        // feature only shows a notice.
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_city_recovery:
                bottomDialog.dismiss();
                break;
            case R.id.tv_reserve:
                showToast("该功能正在升级中");
                break;
        }
    }


}

/*
 * Shows an about screen: a list whose header holds the logo, version name and intro text, followed
 * by five contact rows built by getOneData and passed to AboutAdapter. onCreate binds the views
 * and then calls initData, which inflates and attaches the header before setting the adapter,
 * registers click handlers and fills in the text and image. Tapping a contact row copies its text
 * or opens a call or the browser through WelvaviaApplication helpers. The return button closes the
 * screen, the version row shows a toast and the complaints row opens FeedbackActivity.
 */
package com.welvavia.program.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.adapter.AboutAdapter;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SystemUtils;
import com.welvavia.program.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 关于界面
public class AboutActivity extends BaseActivity{

    /**
     * Filled by ButterKnife.bind in onCreate from activity_about. They stay null until then, so
     * initData must run after the bind.
     */
    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lv_about)
    ListView lv_about;
    @BindView(R.id.ll_make_complaints)
    LinearLayout ll_make_complaints;
    // 头部
    LinearLayout ll_about_version;
    // LOGO
    RoundAngleImageView rlv_logo;
    // 版本
    TextView tv_version;
    // 简介
    TextView tv_about_synopsis;
    /**
     * Version name from SystemUtils.getVerName, set in initData and shown in the header.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void initData() {
        // The header views live in their own layout rather than the content view, so they are
        // looked up by hand here and not bound with @BindView.
        View vHead = View.inflate(this,R.layout.view_about_version,null);
        ll_about_version = vHead.findViewById(R.id.ll_about_version);
        rlv_logo = vHead.findViewById(R.id.rlv_logo);
        tv_version = vHead.findViewById(R.id.tv_version);
        tv_about_synopsis = vHead.findViewById(R.id.tv_about_synopsis);
        vHead.setOnClickListener(null);
        // The header is added before setAdapter and takes list position 0, which moves the five
        // contact rows to positions 1 to 5.
        lv_about.addHeaderView(vHead);
        lv_about.setAdapter(new AboutAdapter(this,getOneData()));

        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(this);
        // this works only after the header lookup above; before it ll_about_version is still null.
        ll_about_version.setOnClickListener(this);
        ll_make_complaints.setOnClickListener(this);
        tv_title.setText("关于我们");

        Picasso.with(context).load(R.drawable.img_about_icon).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).fit().centerCrop().into(rlv_logo);

        tv_about_synopsis.setText(AppConfig.about_content);

        // The version text is read at runtime; the version-row toast does not compare it with
        // anything.
        version = SystemUtils.getVerName(this);
        tv_version.setText(version);

        lv_about.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                LogUtil.e("当前position："+position );
                // Positions count the header as 0, so case n handles entry n-1 of getOneData. For
                // example, tapping the third row (email) gives position 3. A tap on the header
                // gives position 0 and matches no case.
                switch (position){
                    case 1:
                        // 复制微信
                        WelvaviaApplication.copy("示例项目/示例项目助学");
                        // 跳转微信
                        WelvaviaApplication.getWechatApi();
                        break;
                    case 2:
                        // 复制微博
                        WelvaviaApplication.copy("@示例项目");
                        break;
                    case 3:
                        // 复制邮箱
                        WelvaviaApplication.copy("contact@mail.example");
                        break;
                    case 4:
                        // 开始拨打电话
                        WelvaviaApplication.openCall("010-00000000");
                        break;
                    case 5:
                        //打开浏览器
                        WelvaviaApplication.openBrowser("http://site.example");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_return:
                finish();
                break;
            case R.id.ll_about_version:
               showToast("当前最新版！");
                break;
            case R.id.ll_make_complaints:
                startActivity(FeedbackActivity.class);
                break;
        }
    }

    /**
     * Builds the five contact rows in display order. Each map holds a drawable resource id under
     * "title" and the shown text under "right". The item click handler repeats these strings and
     * relies on this order, so a row added, removed or reordered here needs the same change in its
     * switch cases.
     */
    public List<Map<String, Object>> getOneData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title",R.drawable.img_about_wechat);
        map.put("right", "示例项目/示例项目助学");
        list.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("title",R.drawable.img_about_webo);
        map1.put("right", "@示例项目");
        list.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title",R.drawable.img_about_emali);
        map2.put("right", "contact@mail.example");
        list.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("title",R.drawable.img_about_call);
        map3.put("right", "010-00000000");
        list.add(map3);
        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("title",R.drawable.img_about_browser);
        map4.put("right", "http://site.example");
        list.add(map4);
        return list;
    }
}

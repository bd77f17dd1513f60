/*
 * Shows the user's header (avatar, name, login button) above a menu list and keeps the header in
 * step with the login state. The header view is inflated separately and added to the list as its
 * first row, so every menu position is offset by one. getDatas fetches the profile over HTTP,
 * stores the body in coll on OkHttp's thread and posts message 1. The handler then parses and
 * saves the profile and calls updata to redraw the header. Child screens opened for a result
 * report back through resultCode, which decides whether to refetch or show the logged-out header.
 */
package com.welvavia.program.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.activity.AboutActivity;
import com.welvavia.program.activity.DonationRecordActivity;
import com.welvavia.program.activity.FeedbackActivity;
import com.welvavia.program.activity.LoginActivity;
import com.welvavia.program.activity.MyLoveVoucherActivity;
import com.welvavia.program.activity.MyMessageActivity;
import com.welvavia.program.activity.PersonalInformationActivity;
import com.welvavia.program.activity.SchoolsCollectionActivity;
import com.welvavia.program.activity.SettingActivity;
import com.welvavia.program.adapter.PersonalAdapter;
import com.welvavia.program.base.BaseFragment;
import com.welvavia.program.model.PersonalInaformationModel;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.UserHeadImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 我的Fragment
 */
public class FourFragment extends BaseFragment {


    private SmartRefreshLayout srl_tab_me_pager;
    private ListView list_Personal;
    private UserHeadImageView userAvatarImageView;//头像
    private RelativeLayout rl_head_user_img;
    private TextView tv_user_name,tv_user_love_num;
    private Button but_login;
    private PersonalAdapter personal;
    private String coll;
    private View vHead;

    @Override
    protected int setView() {
        return R.layout.fragment_my;
    }

    @Override
    protected void init(View view) {
        // The reply is handled on the main thread only after init returns, so the header views
        // found below are set by the time updata runs from the handler.
        getDatas();
        vHead = View.inflate(mcontext, R.layout.include_user_head_image, null);
        userAvatarImageView = (UserHeadImageView)vHead.findViewById(R.id.userAvatarImageView);
        rl_head_user_img = (RelativeLayout) vHead.findViewById(R.id.rl_head_user_img);
        tv_user_name = (TextView)vHead.findViewById(R.id.tv_user_name);
        tv_user_love_num = (TextView)vHead.findViewById(R.id.tv_user_love_num);
        srl_tab_me_pager = (SmartRefreshLayout)vHead.findViewById(R.id.srl_tab_me_pager);
        srl_tab_me_pager = (SmartRefreshLayout)vHead.findViewById(R.id.srl_tab_me_pager);
        but_login = (Button) vHead.findViewById(R.id.but_login);
        list_Personal = (ListView)view.findViewById(R.id.list_Personal);
        // This lookup, in the fragment's own layout, gives the instance that initData attaches the
        // refresh listener to.
        srl_tab_me_pager = (SmartRefreshLayout)view.findViewById(R.id.srl_tab_me_pager);
        list_Personal.addHeaderView(vHead);
        // Draws the header for the current LOGIN_STATE before any profile reply arrives.
        updata();
        vHead.setOnClickListener(null);
        // The fragment itself is the click listener; onClick tells the views apart by id.
        but_login .setOnClickListener(this);
        rl_head_user_img.setOnClickListener(this);
        userAvatarImageView.setOnClickListener(this);
        personal = new PersonalAdapter(mcontext, getOneData());
        list_Personal.setAdapter(personal);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        srl_tab_me_pager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Logged-out users get the pull animation but no request; either way it closes
                // after 500 ms without waiting for a reply.
                if(WelvaviaApplication.LOGIN_STATE){
                    getDatas();
                }
                refreshlayout.finishRefresh(500);

            }
        });
        list_Personal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so the first menu entry is position 1. getOneData adds
                // map3, map5 and map7 twice each, giving eleven entries at positions 1 to 11.
                // Cases 5, 8 and 11 match the second copy of each; positions 4, 7 and 10 match no
                // case and do nothing.
                switch (position) {
                    case 1:
                        //消息
                        if(WelvaviaApplication.LOGIN_STATE){
                            startActivity(MyMessageActivity.class);
                        }else{
                            showToast("请登录后查看");
                        }
                        break;
                    case 2:
                        if(WelvaviaApplication.LOGIN_STATE){
                            // Logged in or not, this entry only shows a message and opens nothing.
                            showToast("该功能正在升级中");
                        }else{
                            showToast("请登录后查看");
                        }

                        break;
                    case 3:
                        if(WelvaviaApplication.LOGIN_STATE){
                            startActivity(MyLoveVoucherActivity.class);
                        }else{
                            showToast("请登录后查看");
                        }
                        break;
                    case 5:
                        if(WelvaviaApplication.LOGIN_STATE){
                            startActivity(SchoolsCollectionActivity.class);
                        }else{
                            showToast("请登录后查看");
                        }
                        break;
                    case 6:
                        if(WelvaviaApplication.LOGIN_STATE){
                            startActivity(DonationRecordActivity.class);
                        }else{
                            showToast("请登录后查看");
                        }
                        break;
                    case 8:
                        startActivity(FeedbackActivity.class);
                        break;
                    case 9:
                        startActivity(AboutActivity.class);
                        break;
                     case 11:
                       // Opened for a result so that onActivityResult can react to how the
                       // settings screen was left.
                       startActivityForResult(new Intent(getContext(), SettingActivity.class),1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 请登录
            case R.id.but_login:
                startActivityForResult(new Intent(getContext(),LoginActivity.class),1);
                break;
            // 用户中心头像
            case R.id.rl_head_user_img:
            // The avatar and the area around it act the same: the profile screen when logged in,
            // the login screen otherwise, both with request code 1.
            case R.id.userAvatarImageView:
                if(WelvaviaApplication.LOGIN_STATE){
                    startActivityForResult(new Intent(getContext(),PersonalInformationActivity.class),1);
                }else{
                    startActivityForResult(new Intent(getContext(),LoginActivity.class),1);
                }

                break;
            default:
                break;
        }
    }


    // 更新头像信息
    public void updata() {
        LogUtil.e("登录状态："+WelvaviaApplication.LOGIN_STATE);
        if (WelvaviaApplication.LOGIN_STATE) {
            loginState();

        } else {
            noLoginState();
        }

    }

    /**
     * Shows the default avatar and the login button and hides the name and count; runs when logged
     * out and when a child returns resultCode 3.
     */
    public void noLoginState() {
        //设置 图片
        Picasso.with(mcontext).load(R.drawable.personal_information_favicon).fit().into(userAvatarImageView);
        // 设置是否显示登录按钮
        but_login.setVisibility(View.VISIBLE);
        tv_user_name.setVisibility(View.GONE);
        tv_user_love_num.setVisibility(View.GONE);
    }

    public void loginState() {
        LogUtil.e("执行了loginState");
            // The avatar path comes from UserModel.user when it is set, otherwise from the saved
            // profile data; either way it is appended to the server host, and the default news
            // image shows while loading or on error.
            if (UserModel.user==null) {

                Picasso.with(mcontext).load("http://donate.example"+ WelvaviaApplication.getUserData().getAvatar())
                        .placeholder(R.drawable.news_default_image)
                        .error(R.drawable.news_default_image)
                        .fit()
                        .into(userAvatarImageView);
            }else {
                Picasso.with(mcontext).load("http://donate.example"+ UserModel.user.getAvatar())
                        .placeholder(R.drawable.news_default_image)
                        .error(R.drawable.news_default_image)
                        .fit()
                        .into(userAvatarImageView);
            }
            // 设置是否显示登录按钮
            but_login.setVisibility(View.GONE);
            tv_user_name.setVisibility(View.VISIBLE);
        // 刚登录时个人信息可能还没返回，返回后updata会再执行一次
        if (WelvaviaApplication.getUserData() != null) {
            tv_user_name.setText(WelvaviaApplication.getUserData().getUserName());
        }
    }


    /**
     * 设置菜单数据
     */
    public List<Map<String, Object>> getOneData() {
        LogUtil.e("getOneData执行了");
        // Each map is one menu row: a drawable id under "icon", the text under "title" and the
        // arrow drawable under "right". The order of the add calls sets the positions that the
        // item click switch relies on.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon", R.drawable.item_list_news);
        map.put("title", "我的消息");
        map.put("right", R.drawable.right_to_pointer);
        list.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("icon", R.drawable.item_list_welfare);
        map1.put("title", "我的福利");
        map1.put("right", R.drawable.right_to_pointer);
        list.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("icon", R.drawable.item_list_love_coupon);
        map2.put("title", "我的爱心券");
        map2.put("right", R.drawable.right_to_pointer);
        list.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();

        // map3 is added here while still empty and again once filled; both entries are the same
        // object, so both show the filled values.
        list.add(map3);
        map3.put("icon", R.drawable.item_list_collection);
        map3.put("title", "收藏学校");
        map3.put("right", R.drawable.right_to_pointer);
        list.add(map3);

        Map<String, Object> map4 = new HashMap<String, Object>();

        map4.put("icon", R.drawable.item_list_record);
        map4.put("title", "捐款记录");
        map4.put("right", R.drawable.right_to_pointer);
        list.add(map4);

        Map<String, Object> map5 = new HashMap<String, Object>();

        list.add(map5);
        map5.put("icon", R.drawable.item_list_opinion);
        map5.put("title", "意见反馈");
        map5.put("right", R.drawable.right_to_pointer);
        list.add(map5);

        Map<String, Object> map6 = new HashMap<String, Object>();

        map6.put("icon", R.drawable.item_list_about);
        map6.put("title", "关于");
        map6.put("right", R.drawable.right_to_pointer);
        list.add(map6);

        Map<String, Object> map7 = new HashMap<String, Object>();

        list.add(map7);
        map7.put("icon", R.drawable.item_list_setting);
        map7.put("title", "设置");
        map7.put("right", R.drawable.right_to_pointer);
        list.add(map7);

        return list;
    }

    // 页面返回进行更新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("执行resultCode--------"+resultCode);
        LogUtil.e("执行requestCode--------"+requestCode);
        // resultCode 0 is Activity.RESULT_CANCELED, so leaving a child screen with back also
        // refetches. The request code is not checked, so any screen started for a result here can
        // trigger this.
        if(resultCode==4 || resultCode==5||resultCode==0){
            // getDatas only queues the request, so the dialog is dismissed right away rather than
            // after the reply.
            dialog.show();
            getDatas();
            dialog.dismiss();
        }
        // Code 3 switches the header to the logged-out look; LOGIN_STATE is not changed here.
        if (resultCode == 3) {
            noLoginState();
        }
    }
    /**
     * 获取个人信息
     */
    private void getDatas() {
        //获取用户信息
        UserModel user= WelvaviaApplication.getUserInfo();
        // Without stored user info no request is sent and the header stays as it is.
        if(user!=null){
            // The query carries both the user id and the session key; the log line below leaves
            // the key out.
            String path = "?userid=" + user.getUserID() + "&"
                    + "sessionkey=" + user.getSessionkey();
            // 日志中不输出sessionkey
            LogUtil.e("个人信息地址---http://donate.example/ios05/myyangfan/GetUserInfo?userid=" + user.getUserID());
            try {
                HttpUtils.Get("http://donate.example/ios05/myyangfan/GetUserInfo"+ path, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request is only logged, and the header keeps its previous
                        // contents.
                        LogUtil.e("请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // Stored on OkHttp's worker thread before message 1 is posted, so the
                        // handler parses the complete body.
                        coll = response.body().string();
                        handler.sendEmptyMessage(1);

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //个人信息
                case 1:
                    // Parsing fills PersonalInaformationModel.personal, which is saved through
                    // saveUserData before updata redraws the header.
                    PersonalInaformationModel.parsePersonal(coll);
                    WelvaviaApplication.saveUserData(PersonalInaformationModel.personal);
                    updata();
                    break;
                default:
            }
        }
    };
}

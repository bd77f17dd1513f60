/*
 * Shows the signed-in user's used love vouchers from the static list LoveVoucherModel.UstLV, with
 * a loading dialog, pull-to-refresh and an empty-state message. onViewCreated starts the request,
 * binds the views and builds one adapter over UstLV, then loading() picks the list or the empty
 * message from what UstLV holds at that moment. The OkHttp callback only stores the reply body in
 * Callback and posts a message. mHandler then closes the dialog, parses the body into the static
 * LoveVoucherModel lists and calls loading() again. A pull-to-refresh repeats the same request and
 * handler path.
 */
package com.welvavia.program.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.adapter.LoveVoucherListAdapter;
import com.welvavia.program.model.LoveVoucherModel;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.RenovateHeader;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class LoveVoAlreadyUsedFragment extends Fragment {
    private LinearLayout ll_no_tips;
    private SmartRefreshLayout srl_love_notused;
    private ListView lv_love_notused;
    private TextView tv_tips;
    private LoveVoucherListAdapter adapter;
    private Context mcontext;
    private ZLoadingDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.e("LoveVoAlreadyUsedFragment执行");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout is also inflated by the expired and not-used voucher fragments, so the view
        // ids looked up below come from it.
        View view = inflater.inflate(R.layout.fragment_love_vo_notused,container,false);
        LogUtil.e("LoveVoAlreadyUsedFragment执行onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.e("LoveVoAlreadyUsedFragment执行onViewCreated");
        dialog = new ZLoadingDialog(mcontext);
        dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading...")
                .setHintTextSize(11) // 设置字体大小 dp
                .show();
        // The request starts before the views are looked up, but its reply reaches them only
        // through mHandler, whose messages run after this method returns when the handler shares
        // this looper, so the fields are set by then.
        getLoveVoucher();
        ll_no_tips = (LinearLayout) view.findViewById(R.id.ll_no_tips);
        srl_love_notused = (SmartRefreshLayout) view.findViewById(R.id.srl_love_notused);
        lv_love_notused = (ListView) view.findViewById(R.id.lv_love_notused);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);

        srl_love_notused.setEnableLoadmore(false);
        srl_love_notused.setHeaderHeight(45);
        srl_love_notused.setRefreshHeader(new RenovateHeader(mcontext));//设置头部控件
        srl_love_notused.setEnableOverScrollDrag(true);
        // The adapter keeps the UstLV reference given here and is never rebuilt; later reloads
        // only call notifyDataSetChanged on it. This tab passes 1, where the not-used tab passes 0
        // and the expired tab 2.
        adapter = new LoveVoucherListAdapter(mcontext, LoveVoucherModel.UstLV, 1);
        lv_love_notused.setAdapter(adapter);
        initData();

    }

    private void initData() {
        loading();
        //刷新数据的监听
        srl_love_notused.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                dialog.show();
                getLoveVoucher();
                // Ends the pull animation at once; the loading dialog, not the header, stays up
                // until mHandler receives the reply.
                refreshlayout.finishRefresh();
            }
        });
    }

    private void loading() {
        // Runs once right after setup, with whatever UstLV held before the request, and again
        // after each parsed reply; an empty list hides the refresh layout and shows the
        // no-used-vouchers text.
        LogUtil.e("已使用："+ LoveVoucherModel.UstLV.size());
        if (LoveVoucherModel.UstLV.size()>0) {//加载返回的数据
            ll_no_tips.setVisibility(View.GONE);
            srl_love_notused.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            srl_love_notused.setVisibility(View.GONE);
            tv_tips.setText("暂无已使用的爱心券");
            ll_no_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so parsing and view
     * updates run there rather than on OkHttp's callback thread; what 0 means the request failed
     * and 1 that Callback holds a new body.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen was left is dropped.
            if (!isAdded()) {
                return;
            }
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    WelvaviaApplication.showToast("加载失败");
                    break;
                case 1:
                    LogUtil.e("爱心券" + Callback);
                    LoveVoucherModel.parseLoveVoucher(Callback);
                    loading();
                    break;
            }
        }
    };

    /**
     * Written on OkHttp's callback thread and read in mHandler; overlapping requests share it, so
     * the handler parses whichever body was stored last.
     */
    private String Callback = "";
    public void getLoveVoucher() {
        /**
         * 调用获取爱心券接口
         * **/
        UserModel user= WelvaviaApplication.getUserInfo();
        String url= "https://books.example/api/card/getlist?userid="+user.getUserID()+"&balance=-1&sessionkey="+user.getSessionkey();
        // The log text is cut before "&sessionkey=", which is always present because it is part of
        // the literal above, so indexOf never returns -1 and the key is not logged.
        LogUtil.e("爱心券地址:"+url.substring(0, url.indexOf("&sessionkey=")));
        try {
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e("请求成功");
                    Callback =response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


}

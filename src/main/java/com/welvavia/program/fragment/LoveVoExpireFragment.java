/*
 * Shows the user's expired love vouchers from the static list LoveVoucherModel.NstLV, with
 * pull-to-refresh and an empty-state message. onViewCreated starts the request, binds the views
 * and sets an adapter over NstLV. The OkHttp callback stores the reply body in Callback and posts
 * to mHandler, which parses it into the static LoveVoucherModel lists and calls loading(). No
 * loading dialog is shown here, and loading() runs only after a reply, so until then the list
 * shows whatever NstLV already held.
 */
package com.welvavia.program.fragment;

import android.content.Context;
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

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class LoveVoExpireFragment extends Fragment {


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
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_love_vo_notused,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The reply is applied later through mHandler, so the views bound below are set before
        // loading() uses them when the handler shares this looper.
        getLoveVoucher();

        ll_no_tips = (LinearLayout) view.findViewById(R.id.ll_no_tips);
        srl_love_notused = (SmartRefreshLayout) view.findViewById(R.id.srl_love_notused);
        lv_love_notused = (ListView) view.findViewById(R.id.lv_love_notused);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);

        srl_love_notused.setEnableLoadmore(false);
        srl_love_notused.setHeaderHeight(45);
        srl_love_notused.setRefreshHeader(new RenovateHeader(mcontext));//设置头部控件
        srl_love_notused.setEnableOverScrollDrag(true);
        // Passes 2 where the used tab passes 1; the adapter keeps this NstLV reference and later
        // replies only notify it.
        adapter = new LoveVoucherListAdapter(mcontext, LoveVoucherModel.NstLV, 2);
        lv_love_notused.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        initData();
    }

    private void initData() {
        //刷新数据的监听
        srl_love_notused.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getLoveVoucher();
                // Closes the pull header immediately; the list changes later, when mHandler
                // receives the reply.
                refreshlayout.finishRefresh();
            }
        });
    }

    /**
     * With vouchers present it shows the list, parses the stored reply once more and redraws; with
     * none it hides the refresh layout and shows the no-expired-vouchers text. Called only from
     * mHandler case 1, after that case has already parsed Callback.
     */
    private void loading() {

        if (LoveVoucherModel.NstLV.size()>0) {//加载返回的数据
            ll_no_tips.setVisibility(View.GONE);
            srl_love_notused.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            LoveVoucherModel.parseLoveVoucher(Callback);
            adapter.notifyDataSetChanged();
        } else {
            srl_love_notused.setVisibility(View.GONE);
            tv_tips.setText("暂无已过期的爱心券");
            ll_no_tips.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Bound to the looper of the thread that creates the fragment; what 0 reports a failed request
     * with a toast, and 1 means Callback holds a new reply body.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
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
     * Set on OkHttp's callback thread before message 1 is sent; mHandler parses whichever body was
     * stored last.
     */
    private String Callback = "";
    public void getLoveVoucher() {
        /**
         * 调用获取爱心券接口
         * **/
        UserModel user= WelvaviaApplication.getUserInfo();
        String url= "https://books.example/api/card/getlist?userid="+user.getUserID()+"&balance=-1&sessionkey="+user.getSessionkey();
        // The log text stops before "&sessionkey=", which the literal above always contains, so
        // indexOf never returns -1 and the key stays out of the log.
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

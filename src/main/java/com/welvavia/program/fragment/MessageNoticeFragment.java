/*
 * Shows the current user's message notices as a paged list backed by the static
 * MessageModel.mList, which the adapter reads directly. Creating the view shows a loading dialog,
 * clears that list and requests page pageIndex; the OkHttp callback stores the raw body in Calls
 * and posts message 0 (failure) or 1 (success) to mHandler. mHandler dismisses the dialog, then
 * either shows a toast or parses Calls and, by the resulting list size, refreshes the adapter or
 * swaps the list for a "no notices" tip. Pull-to-refresh clears the list and restarts at page 1,
 * while load-more moves on to the next page.
 */
package com.welvavia.program.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.adapter.MessageNoticeAdapter;
import com.welvavia.program.model.MessageModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.RenovateHeader;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 「消息通知」
 * @ClassName: MessageNoticeFragment
 */
public class MessageNoticeFragment extends Fragment implements View.OnClickListener {
    private Context mcontext;
    private ZLoadingDialog dialog;
    /**
     * Raw response body, written on the OkHttp callback thread and read by mHandler case 1 after
     * message 1 is posted.
     */
    private String Calls = ""; //服务返回的数据
    private int pageSize = 10;//条目数
    /**
     * One-based page number; pull-to-refresh resets it to 1 and load-more adds 1 before each
     * request.
     */
    private int pageIndex = 1;//页码

    private ListView lv_message_notice;
    private SmartRefreshLayout srl_message_notice;
    private LinearLayout ll_no_tips;
    private TextView tv_tips;
    private MessageNoticeAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_notice, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = new ZLoadingDialog(mcontext);
        // Shown at once because the first request is sent a few lines below; mHandler dismisses it
        // when a result arrives.
        dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading...")
                .setHintTextSize(11) // 设置字体大小 dp
                .show();
        // The list is static, so rows from an earlier instance are dropped before the first page
        // is requested.
        MessageModel.mList.clear();
        // Only starts the request; the response is handled later in mHandler, which uses the views
        // and adapter assigned below.
        getLoveVoucher();
        srl_message_notice = (SmartRefreshLayout) view.findViewById(R.id.srl_message_notice);
        lv_message_notice = (ListView) view.findViewById(R.id.lv_message_notice);
        ll_no_tips = (LinearLayout) view.findViewById(R.id.ll_no_tips);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        // The adapter wraps the same static list that parsing fills, so notifyDataSetChanged is
        // enough to show new rows.
        adapter = new MessageNoticeAdapter(mcontext, MessageModel.mList);//初始化适配器
        lv_message_notice.setAdapter(adapter);
        srl_message_notice.setHeaderHeight(45);
        srl_message_notice.setRefreshHeader(new RenovateHeader(mcontext));
        /************ 惯性滑动时允许越界拖拽 ***************/
        srl_message_notice.setEnableOverScrollDrag(true);
        // Attaches the pull-to-refresh and load-more listeners to the layout found above.
        initData();
    }

    private void initData() {
        //下拉刷新
        srl_message_notice.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                dialog.show();
                MessageModel.mList.clear();
                // Notifies right after clearing so the ListView does not keep drawing rows that
                // are no longer in the list.
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                getLoveVoucher();
                // The refresh animation ends at once rather than when the response arrives; the
                // loading dialog covers the wait.
                refreshlayout.finishRefresh();
            }
        });

        //上拉加载
        srl_message_notice.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                dialog.show();
                // Raised before the request so the URL asks for the next page, e.g. 1 becomes 2
                // after the first load; nothing here lowers it if that request fails.
                pageIndex++;
                getLoveVoucher();
                refreshlayout.finishLoadmore();
            }
        });
    }

    //获取服务器列表
    public void getLoveVoucher() {
        // For example, pageIndex 2 with pageSize 10 asks for the second page of ten; strip_tags
        // and decode_html_entities ask the server for plain text.
        String Url = "http://books.example/ios05/myapp/GetMsgListForApp?userid=" + WelvaviaApplication.getUserInfo().getUserID()
                + "&pagesize=" + pageSize + "&pageindex=" + pageIndex + "&strip_tags=1&decode_html_entities=1";
        LogUtil.e("地址：" + Url);
        try {
            HttpUtils.Get(Url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failure becomes message 0, which shows the "load failed" toast.
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body on the callback thread; only the message is
                    // posted, and the text travels through the Calls field.
                    Calls = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //在主线程处理请求结果
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed for both outcomes, so the dialog does not stay up after an error.
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    WelvaviaApplication.showToast("加载失败");
                    break;
                case 1:
                    //这里请打个断点，看数据是否成功，不行就返回修改本地保存字段
                    LogUtil.e("响应：" + Calls);
                    MessageModel.parsemessage(Calls);
                    LogUtil.e("消息：" + MessageModel.mList.size());
                    // After parsing, a non-empty list is just redrawn, while an empty one hides
                    // the refresh layout and shows the "no notices yet" tip instead.
                    if (MessageModel.mList.size() > 0) {
                        LogUtil.e("执行判断");
                        adapter.notifyDataSetChanged();//刷新适配器
                    } else {
                        tv_tips.setText("暂无通知~");
                        ll_no_tips.setVisibility(View.VISIBLE);
                        srl_message_notice.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

    }
}

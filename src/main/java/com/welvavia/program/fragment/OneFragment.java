/*
 * Shows a paged news list backed by the static NewsModel.nList and adds a code-scan button in the
 * title bar. getDate requests one page, with pageIndex in the URL, and posts message 0 or 1 to
 * handler. The RefreshLayout that started the request rides in msg.obj, so the handler can end
 * that refresh or load-more animation on the main thread. On success the handler parses the body
 * into the shared list and notifies the adapter; it turns off load-more when NewsModel.state
 * reports no more news. A scan result with request code 1 either opens NewsActivity for a URL or
 * shows the scanned text as a toast.
 */
package com.welvavia.program.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvavia.program.Listener.OnDoubleClickListener;
import com.welvavia.program.R;
import com.welvavia.program.activity.NewsActivity;
import com.welvavia.program.activity.SweepCodeActivity;
import com.welvavia.program.adapter.NewsListAdapter;
import com.welvavia.program.base.BaseFragment;
import com.welvavia.program.model.NewsModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.RenovateHeader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/***
 * @Description: 「新闻页」
 * @Package: com.welvavia.program.fragment
 * @FileName: OneFragment
 * @ClassName: OneFragment
 */
public class OneFragment extends BaseFragment {

    private ListView news_listview;
    private RefreshLayout mRefreshLayout;
    private NewsListAdapter newsListAdapter;

    /**
     * One-based page number; refresh sets it to 1, load-more raises it, and a failed request
     * undoes the rise.
     */
    private int pageIndex = 1;//页码
    /**
     * calls holds the raw body handed from the OkHttp callback to the handler's success case.
     */
    public String data, calls;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in onClick; the scanned text is
        // read from the "barCode" extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra("barCode");
            // A scanned link such as an http address opens in NewsActivity titled as a scan
            // result; any other text is only shown as a toast.
            if (HttpUtils.isHttpUrl(code)) {
                Intent intent = new Intent(mcontext, NewsActivity.class);
                intent.putExtra("url", code);
                intent.putExtra("title", "扫描结果");
                mcontext.startActivity(intent);
            } else {
                showToast(code);
            }
        }
    }

    @Override
    protected int setView() {
        return R.layout.fragment_news;
    }

    @Override
    protected void init(View view) {
        // The list is static, so news loaded by an earlier instance is reused and only an empty
        // list triggers a fetch; null means there is no refresh animation to finish.
        if (NewsModel.nList.size() <= 0) { //判断数据是否为空
            dialog.show();
            getDate(null);
        }
        news_listview = (ListView) view.findViewById(R.id.news_listview);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new RenovateHeader(mcontext));
        mRefreshLayout.setHeaderHeight(45);
        mRefreshLayout.setEnableOverScrollDrag(true);
        img_sweep_code.setVisibility(View.VISIBLE);
        img_sweep_code.setOnClickListener(this);
        // The adapter wraps the same static list that NewsModel.parseNews fills, so
        // notifyDataSetChanged shows new rows.
        newsListAdapter = new NewsListAdapter(mcontext, NewsModel.nList);
        news_listview.setAdapter(newsListAdapter);//应用适配器
        tv_title.setText("扬帆新闻");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //列表点击事件
        news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mcontext, NewsActivity.class);
                // The position indexes NewsModel.nList directly, matching the adapter's data, to
                // pass the item's url, title and content.
                intent.putExtra("url", NewsModel.nList.get(position).getUrl());
                intent.putExtra("title", "新闻详情");
                intent.putExtra("Newtitle", NewsModel.nList.get(position).getTitle());
                intent.putExtra("content", NewsModel.nList.get(position).getContent());
                mcontext.startActivity(intent);
            }
        });

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                dialog.show();
                // Re-enabled because the handler turns load-more off once the last page has been
                // reached.
                mRefreshLayout.setEnableLoadmore(true);
                NewsModel.nList.clear();//清空旧数据
                pageIndex = 1;
                getDate(refreshlayout);
            }
        });

        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                dialog.show();
                // Raised before the request; if the request fails, handler case 0 lowers it again.
                pageIndex++;
                getDate(refreshlayout);
            }
        });

        //平滑上移置顶
        rl_titlebar_top.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                // A double tap on the title bar scrolls the list back to the first item.
                news_listview.smoothScrollToPosition(0);
            }
        }));
    }

    /*--------------------------------- 菜单点击 ------------------------------*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_sweep_code:
                Intent intent = new Intent(mcontext, SweepCodeActivity.class);
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
        }
    }

    //获取服务器信息
    public void getDate(final RefreshLayout refreshlayout) {
        // Pages are 20 items each; only pageIndex varies between requests.
        String url = "http://books.example/ios05/myapp/GetMsgListForApp?userid=YOUR_USER_ID&pagesize=20&pageindex=" + pageIndex + "&strip_tags=1&decode_html_entities=1";
        LogUtil.e("url:" + url);
        try {
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dialog.dismiss();
                    Message msg = new Message();
                    msg.what = 0;
                    // The layout that started the request rides in msg.obj so the handler can end
                    // its animation; on the first load it is null and obj stays unset.
                    if (refreshlayout != null) {
                        msg.obj = refreshlayout;
                    }
                    handler.sendMessage(msg);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status is handled like a network error by reusing onFailure, with
                    // a null exception.
                    if (response.isSuccessful()) {
                        calls = response.body().string();
                        Message msg = new Message();
                        msg.what = 1;
                        if (refreshlayout != null) {
                            msg.obj = refreshlayout;
                        }
                        handler.sendMessage(msg);
                    } else {
                        onFailure(call, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //在主线程处理请求结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    RefreshLayout refresh = null;
                    // Both finish calls are made because the same message serves refresh and
                    // load-more, and only one of them is active.
                    if ((refresh = (RefreshLayout) msg.obj) != null) {
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                    }
                    // For example, load-more raised the page from 2 to 3 and the request failed,
                    // so it goes back to 2 and the next load-more asks for page 3 again.
                    if (pageIndex > 1) pageIndex--;//加载失败，下次还加载这一页
                    showToast("数据加载失败");
                    break;
                case 1:
                    refresh = (RefreshLayout) msg.obj;
                    // Parsing runs before the adapter is notified; it also sets NewsModel.state,
                    // which is checked below.
                    NewsModel.parseNews(calls);//解析数据
                    if (refresh != null) {
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                    }
                    newsListAdapter.notifyDataSetChanged();//刷新适配器
                    // When parsing reports no more news, a toast is shown and load-more stays off
                    // until the next pull-to-refresh turns it back on.
                    if (!NewsModel.state) {
                        showToast("没有更多的新闻了");
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                    break;
            }
        }
    };
}

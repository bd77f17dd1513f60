/*
 * Shows the signed-in user's messages as a pull-to-refresh list of date and title rows, fetched
 * page by page on a background task. initDATA binds the list to adapterList and starts the first
 * fetch, and each pull starts another. The task stores the server reply in responseMap. On
 * success, onPostExecute advances pageIndex and calls initUI, which unwraps the reply, appends its
 * rows and refreshes the adapter. Tapping a row opens ActivityMessageDetail with that row's url.
 */
package com.welvavia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息 页面
 */
public class ActivityMessage extends BaseActivity {

    /**
     * Latest server reply, written by the background task and read by initUI on the UI thread;
     * initUI may replace it with the unwrapped "result" object.
     */
    private Map<String, String> responseMap = null;
    /**
     * Next page to request; starts at 1 and rises by one after every request that throws no
     * exception, so the first pull after the initial load asks for page 2.
     */
    private int pageIndex = 1;
    private final int pageSize = 12;
    private PullToRefreshListView messageListView;
    private SimpleAdapter adapter;
    /**
     * Rows behind the adapter, each with dateTime, content and url keys; pages are appended and
     * nothing clears it, so a refresh adds rows rather than replacing them.
     */
    private List<Map<String, String>> adapterList = new ArrayList<Map<String, String>>(this.pageSize);
    List<Map<String, String>> messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Button msgBtn = (Button) findViewById(R.id.messageBottomButton);
        msgBtn.setEnabled(false);
        TextView tv = (TextView) findViewById(R.id.txtTopTile);
        tv.setText("消息");
        bottomNavigationEvent();
        initDATA();// 初始化数据
    }


    private void initDATA() {
        messageListView = (PullToRefreshListView) findViewById(R.id.messageListView);
        // 生成适配器的Item和动态数组对应的元素
        adapter = new SimpleAdapter(
                this,
                adapterList,// 数据源
                R.layout.layout_listview_message,// ListItem的XML实现
                // 动态数组与ListItem对应的子项
                new String[]{"dateTime", "content"},
                // ListItem的XML文件里面的两个TextView ID
                new int[]{R.id.dateTimeTextView, R.id.messageContentTextView});
        // 添加并且显示
        messageListView.setAdapter(adapter);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //通过bundle传递参数
                Bundle bundle = new Bundle();
                // Looks up the tapped row by the id the list reports and passes its url to the
                // detail page, which loads it in a WebView.
                bundle.putString("url", adapterList.get((int) id).get("url"));
                Intent intent = new Intent(ActivityMessage.this, ActivityMessageDetail.class);
                intent.putExtras(bundle);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
        });
        // 设置PullDown手势监听器
        messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull fetches the next page and appends it; an AsyncTask can execute only
                // once, so a new task is created per pull.
                new GetMessageListTask().execute();
            }
        });
        // 页面初始化执行一次
        new GetMessageListTask().execute();
    }

    private void initUI() {

        if (responseMap == null) {
            return;
        }
        String result = responseMap.get("result");
        // A reply wrapped in a "result" key is parsed one level down, and the error and list
        // checks below then read that inner object.
        if (result != null) {
            responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
        }

        String error = responseMap.get("error");
        if (error != null) {
            // The error value is itself JSON; its errormessage is shown as a long toast and no
            // rows are added.
            String msg = JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
            this.CustomToast(msg, Toast.LENGTH_LONG);
            return;
        }

        // 取出message列表信息
        try {
            // A missing or unparsable list falls back to an empty list, so the loop adds nothing
            // and the empty-state view stays as it is.
            this.messageList = JsonHepler.getInstance().resolveData(responseMap.get("list"));
        } catch (Exception ex) {
            this.messageList = new ArrayList<Map<String, String>>();
        }

        for (int i = 0; i < messageList.size(); i++) {
            Map<String, String> listItemMap = new HashMap<String, String>();
            listItemMap.put("dateTime", dateStringFormat(messageList.get(i).get("createTime")));
            listItemMap.put("content", messageList.get(i).get("title"));
            listItemMap.put("url", messageList.get(i).get("url"));
            this.adapterList.add(listItemMap);
        }

        // The empty-state text is only ever hidden here; once a page has rows it does not come
        // back.
        if (messageList.size() > 0) {
            TextView mTextView = (TextView) findViewById(R.id.noMessageTextView);
            mTextView.setVisibility(View.GONE);
            LinearLayout container = (LinearLayout) findViewById(R.id.messageListViewOuterLayout);
            container.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        messageListView.onRefreshComplete();
    }

    /**
     * 格式化消息时间
     */
    private String dateStringFormat(String dateString) {
        String rs = "";
        try {
            // Keeps the part before the first space and splits it on dashes, so "a-b-c hh:mm"
            // becomes "a年b月c日"; null input or fewer than three parts throws before rs is set,
            // leaving the empty string.
            dateString = dateString.trim().split(" ")[0];
            String[] dateArray = dateString.split("-");
            rs = dateArray[0] + "年" + dateArray[1] + "月" + dateArray[2] + "日";
        } catch (Exception ex) {

        }

        return rs;
    }

    // 异步加载数据
    class GetMessageListTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean rs = false;

            try {
                ActivityMessage.this.responseMap = new UserInfoModel().getMsgListForApp(CommonUtils.ReadSharedPreferences("userId", ActivityMessage.this, "userInfo"), pageIndex + "", pageSize
                        + "");
                rs = true;
            } catch (Exception ex) {
                // Any exception, such as a network failure, reports false, so pageIndex stays put
                // and initUI is skipped.
                rs = false;
                ex.printStackTrace();
            }

            return rs;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Ends the pull on every reply, also when the request failed or the server answered an error.
            messageListView.onRefreshComplete();
            if (result == true) {
                // Advances the page on any reply that arrived, including one that initUI then
                // treats as an error.
                pageIndex++;
                initUI();
            }
        }
    }

}

/*
 * Shows a searchable grid of schools fetched from a remote service, with a headline giving how
 * many schools are online nationwide or in one province. initData draws the headline, starts a
 * fetch of province counts into a local file, and then either parses the school list cached by the
 * application or requests a new one. OkHttp callbacks run off the main thread, so they only store
 * the body in a field or file and post a message number to mHandler, which parses and updates
 * views: 0 for failure, 1 for a school list, 2 for new counts. Refresh, search and item clicks all
 * go through the name field and the shared SchoolsModel.shoolsL list. A pinch detector, fed from
 * the activity's touch listener, scales the map view.
 */
package com.welvavia.program.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.activity.MainActivity;
import com.welvavia.program.activity.SchoolsDetailsActivity;
import com.welvavia.program.activity.SchoolsDistributionActivity;
import com.welvavia.program.adapter.SchoolsAdapter;
import com.welvavia.program.base.BaseFragment;
import com.welvavia.program.model.SchoolsDistributionModel;
import com.welvavia.program.model.SchoolsModel;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.utils.FilesUtils;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.MyMapView;
import com.welvavia.program.view.RenovateHeader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 学校
 */

public class TowFragment extends BaseFragment{

    private ImageView img_more_school;
    private RelativeLayout rl_view_map;
    private MyMapView mv_map;
    /**
     * Static so the static setText can reach it; it holds the view bound by the most recent init
     * call.
     */
    private static TextView tv_province_info;
    private SmartRefreshLayout srl_schools;
    private GridView gridview_school;
    private EditText ed_search;

    /**
     * Search term sent as the name query parameter. "all" asks for the full list, and only a
     * non-empty result for "all" is cached in the application.
     */
    private String name = "all";
    /**
     * calls holds the raw body of the last school response; it is written on OkHttp's thread and
     * read by mHandler case 1. data holds the cached list read in initData.
     */
    private String calls,data;
    private SchoolsAdapter adapter;

    // 浮动按钮
    private LinearLayout ll_school_open;
    private LinearLayout ll_ll_school_close;
    private LinearLayout ll_school_close;
    //缩放
    private ScaleGestureDetector mScaleGestureDetector = null;

    @Override
    protected int setView() {
        // Registered with the activity so that multi-touch events reach the scale detector even
        // when a child view would consume them here. Single-pointer events are ignored.
        MainActivity.MyTouchListener myTouchListener = new MainActivity.MyTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                if(event.getPointerCount() > 1) {
                    lastX =(int) event.getRawX();
                    lastY = (int) event.getRawY();
                    // mScaleGestureDetector is created in init, so this relies on init having run
                    // before the first multi-touch event arrives.
                    mScaleGestureDetector.onTouchEvent(event);
                }
            }
        };
        ((MainActivity)getActivity()).registerMyTouchListener(myTouchListener);

        return R.layout.fragment_book;
    }

    /**
     * Reads the "count.all" file written by getData and parses it into SchoolsDistributionModel.
     * For "全国" the model's total replaces count. For any other province, the first entry whose
     * name contains the given text replaces both the label and the count. If the parsed list is
     * empty, the arguments are shown as passed.
     */
    public static void setText(String province,String count){
        String date = FilesUtils.loadDataFromFile(mcontext,"count.all");
        SchoolsDistributionModel.sParse(date);
        if (SchoolsDistributionModel.sList.size() != 0) {
            if (!"全国".equals(province)) {
                for (int i = 0; i < SchoolsDistributionModel.sList.size(); i++) {
                    // Substring match, so a short name finds its longer full name and the loop
                    // stops at the first hit. If nothing matches, the arguments stay unchanged.
                    if (SchoolsDistributionModel.sList.get(i).getProvinceName().indexOf(province) != -1) {
                        province = SchoolsDistributionModel.sList.get(i).getProvinceName();
                        count = SchoolsDistributionModel.sList.get(i).getSchoolCount() + "";
                        break;
                    }
                }
            } else {
                count = SchoolsDistributionModel.count + "";
            }
        }


        // The date is today's, formatted in Chinese. Province and count sit in font and big tags,
        // which Html.fromHtml renders coloured and enlarged.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        String text = "截至"+df.format(new Date())+"，" + "<font color='#00C1A8'><big>"+province +
                "</big></font> 已上线" + "<font color='#00C1A8'> <big>"+count +
                "</big></font>" +  " 所扬帆小学";
        tv_province_info.setText(Html.fromHtml(text));
    }

    @Override
    protected void init(View view) {
        ed_search = view.findViewById(R.id.ed_search);
        srl_schools = view.findViewById(R.id.srl_schools);
        img_more_school = view.findViewById(R.id.img_more_school);
        gridview_school = view.findViewById(R.id.gridview_school);
        tv_province_info = view.findViewById(R.id.tv_province_info);
        ll_school_open = view.findViewById(R.id.ll_school_open);
        ll_ll_school_close = view.findViewById(R.id.ll_ll_school_close);
        ll_school_close = view.findViewById(R.id.ll_school_close);

        rl_view_map = view.findViewById(R.id.rl_view_map);
        mv_map = view.findViewById(R.id.mv_map);
        // The map container starts hidden. A tap on ll_school_open and every school response (case
        // 1) hide it again.
        rl_view_map.setVisibility(View.GONE);
        ll_ll_school_close.setVisibility(View.GONE);

        // Must exist before the touch listener from setView fires, since that listener calls it
        // without a null check.
        mScaleGestureDetector = new ScaleGestureDetector(mcontext, new ScaleGestureListener());

        img_more_school.setOnClickListener(this);
        ll_school_open.setOnClickListener(this);
        ll_school_close.setOnClickListener(this);
        // Taps on the headline and on ll_school_close reach the default branch of onClick, which
        // does nothing.
        tv_province_info.setOnClickListener(this);

        srl_schools.setHeaderHeight(45);
        srl_schools.setRefreshHeader(new RenovateHeader(mcontext));
        srl_schools.setEnableOverScrollDrag(true);

    }


    @Override
    protected void initData(Bundle savedInstanceState) {


        // Draws the headline at once from whatever count file an earlier run left. The literal
        // count appears only when that file yields no provinces. getData then rewrites the file
        // and message 2 redraws the headline.
        setText("全国", "1565");
        getData();

        data = WelvaviaApplication.getSchools();
        LogUtil.e("本地缓存的学校信息："+data);
        // An empty string means no list has been cached, so the full list is requested. Otherwise
        // the cached body is parsed without a request, and dialog, from BaseFragment, is dismissed
        // here.
        if ("".equals(data)) {
            name = "all";
            getSchoolData();
        } else {

            SchoolsModel.parseShools(data);
            dialog.dismiss();
            // With an empty parse no adapter is set, so the grid stays empty and adapter may still
            // be null.
            if(SchoolsModel.shoolsL.size() == 0){
                showToast("没有任何相关学校信息");
            }else{
                adapter = new SchoolsAdapter(mcontext,SchoolsModel.shoolsL,name);
                gridview_school.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        gridview_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name comes from the cell text, but the ID and image come from shoolsL at the
                // same position. This relies on the adapter being built over that same list, as it
                // is in initData and mHandler.
                TextView tv = (TextView) view.findViewById(R.id.tv_school_name);
                String name = (String) tv.getText();
                String schoolID = "" + SchoolsModel.shoolsL.get(position).getSchoolID();
                String schoolImag = SchoolsModel.shoolsL.get(position).getDefaultImage();
                LogUtil.e("  学校名："+name+"  学校id:"+schoolID);
                Bundle bi = new Bundle();
                bi.putString("schoolID", schoolID);
                bi.putString("sName", name);
                bi.putString("schoolImag", schoolImag);
                startActivity(SchoolsDetailsActivity.class, bi);
            }
        });

        srl_schools.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The close button is hidden and shown again within this same call.
                ll_school_close.setVisibility(View.GONE);
                name = "all";
                // Going back to page 1 and "all" makes this the same request as the first load, so
                // a non-empty answer is cached again.
                AppConfig.SpageNum = 1;
                getSchoolData();
                // Called right after the request is sent, so the header closes before the response
                // arrives. The progress dialog shown by getSchoolData covers the wait.
                refreshlayout.finishRefresh();
                ll_school_close.setVisibility(View.VISIBLE);
            }
        });
        srl_schools.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                dialog.show();
                // Only the shared page counter changes here. No request is sent in this method,
                // and the dialog is shown and dismissed in the same pass.
                AppConfig.SpageNum ++;
                dialog.dismiss();
                refreshlayout.finishLoadmore();
                // No adapter before the first load has answered.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs for the keyboard's search action, or for Enter when a key event
                // comes with it. Returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        name = ed_search.getText().toString();
                        // Single generic words are rejected with a toast, and the previous list
                        // stays on screen.
                        if(screenShield(name)){
                            getSchoolData();
                        }else{
                            showToast("请输入更准确的信息");
                        }
                    }
                }
              return false;
            }
        });

    }

    /**
     * Fetches per-province school counts. The body is stored in a file rather than a field, so
     * setText can read it later, including on the next launch.
     */
    private void getData() {
        String url = "http://api.example/ios05/school/getprovincelistbyandschoolcount?abc=abc";
        LogUtil.e("获取省份城市学校数量统计:" + url);
        try {
            HttpUtils.Get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failure posts the same message as a school-list failure, so the user sees
                    // the school loading toast and the dialog is dismissed.
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp calls back on a background thread, so the UI work is handed to mHandler.
                    // This writes the file that setText reads. Message 2 shows the new total.
                    FilesUtils.saveDataToFile(mcontext, response.body().string(), "count.all");
                    mHandler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the call land here. Exceptions inside the
            // callbacks run on OkHttp's thread.
            e.printStackTrace();
        }
    }


    /**
     * Returns false only when the whole text equals one of the listed single terms, such as 学, 小学,
     * 省 or 县. Any longer text, and the empty string, returns true. For example "小学" is rejected
     * while "希望小学" is searched.
     */
    private boolean screenShield(String text){
        if("学".equals(text) || "小".equals(text) || "小学".equals(text) ||
                "学校".equals(text) || "区".equals(text) || "省".equals(text)|| "市".equals(text) ||
                "校".equals(text)|| "乡".equals(text)|| "盟".equals(text) || "州".equals(text)||
                "村".equals(text) || "县".equals(text)|| "镇".equals(text)){

            return false;
        }else{
            return true;
        }

    }

    /**
     * name is appended to the query as it stands. The dialog opened here is closed by message 0 or
     * 1.
     */
    private void getSchoolData() {
        LogUtil.e("请求学校地址："+"http://api.example/ios05/School/GetSchools?name="+name);
        dialog.show();
        try {
            HttpUtils.Get("http://api.example/ios05/School/GetSchools?name="+name, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is stored before the message is sent, so case 1 reads the matching
                    // response. A later response overwrites the field.
                    calls = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });

        }catch (Exception e){}
    }


    int lastX;
    int lastY;

    /**
     * Created without a Looper on the fragment's construction thread, so handleMessage runs on the
     * main thread, where the views may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast("学校加载失败");
                    break;
                case 2:
                    setText("全国", "1565");
                    break;
                case 1:
                    rl_view_map.setVisibility(View.GONE);
                    LogUtil.e("学校响应信息：" + calls);
                    // Parsing replaces the contents of the shared SchoolsModel.shoolsL that the
                    // item click handler indexes into.
                    SchoolsModel.parseShools(calls);
                    dialog.dismiss();
                    LogUtil.e("++shoolsL++"+SchoolsModel.shoolsL.size());
                    if(SchoolsModel.shoolsL.size() == 0){
                        showToast("没有任何相关学校信息");
                    }
                    // The adapter is rebuilt even for an empty result, so the grid clears instead
                    // of keeping old schools.
                    adapter = new SchoolsAdapter(mcontext,SchoolsModel.shoolsL,name);
                    gridview_school.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Only a non-empty full list is cached, so a search result never replaces what
                    // initData loads next time.
                    if (SchoolsModel.shoolsL.size() != 0 && "all".equals(name)) {
                        WelvaviaApplication.saveSchools(calls);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_more_school:
                startActivity(SchoolsDistributionActivity.class);
                break;
            case R.id.ll_school_open:
                rl_view_map.setVisibility(View.GONE);
                break;
            default:

                break;
        }
    }

    /**
     * Each gesture scales relative to preScale, the value saved when the previous gesture ended.
     * onScale returns false, so the detector keeps the previous span at the gesture's start. The
     * change is therefore measured from there: with preScale 1.0 and the span going from 400 to
     * 600 pixels, scale becomes 1.2.
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        private float preScale = 1.0f; // 前一次的缩放大小
        private float scale;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float previousSpan = detector.getPreviousSpan();
            float currentSpan = detector.getCurrentSpan();

            if (currentSpan < previousSpan) {

                // 表示在缩小
                scale = preScale - (previousSpan - currentSpan) / 1000.0f;
            } else {
                // 表示在放大

                scale = preScale + (currentSpan - previousSpan) / 1000.0f;
            }
            // Values at or below 0.1 are not applied to the view. onScaleEnd still saves them as
            // preScale, so the next gesture starts from that value.
            if (scale > 0.1) {
                mv_map.setScaleX(scale);
                mv_map.setScaleY(scale);
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Carries the final scale into the next gesture. Without it, each pinch would start
            // again from 1.0.
            preScale = scale;
        }
    }


    /**
     * Lets the view be dragged while keeping it inside the screen bounds taken from the display
     * metrics.
     */
    private View.OnTouchListener shopCarSettleTouch = new View.OnTouchListener() {
        int lastX, lastY; // 记录移动的最后的位置

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int ea = event.getAction();

            //获取屏幕宽高
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            switch (ea) {
                // No break here, so ACTION_DOWN falls through to the move code with dx and dy both
                // 0. That relayouts the view at its current place.
                case MotionEvent.ACTION_DOWN: // 按下
                    lastX = (int) event.getRawX(); // 获取触摸事件触摸位置的原始X坐标
                    lastY = (int) event.getRawY();
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    int left = v.getLeft() + dx;
                    int bottom = v.getBottom() + dy;
                    int right = v.getRight() + dx;
                    int top = v.getTop() + dy;
                    // Each clamp moves the opposite edge by the view's width or height, so the
                    // size stays fixed. For example, left -20 on a 100 px wide view becomes left 0
                    // and right 100.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - v.getWidth();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - v.getHeight();
                    }
                    v.layout(left, top, right, bottom);
                    LogUtil.e("onTouch: " + left + "==" + top + "==" + right + "==" + bottom);
                    // Saving the raw position after each move makes the next dx and dy incremental
                    // rather than measured from the press.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    v.postInvalidate();
                    break;
            }
            // Returning true consumes every event, so the view gets the whole gesture and no click
            // fires.
            return true;
        }
    };


}

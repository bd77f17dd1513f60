/*
 * Shows the user's unused love vouchers from LoveVoucherModel.LstLV and lets selected ones be
 * transferred or shared, while donation only shows a notice. onViewCreated shows a loading dialog,
 * starts the request, reveals the action header and wires the clicks and pull-to-refresh. The
 * OkHttp callback stores the reply in Callback and posts to mHandler, which parses it, updates the
 * three tab counts on the host MyLoveVoucherActivity and sets a new list adapter. The action
 * buttons call getLove, which scans LstLV for items whose isState() is true and writes the
 * selection into public static fields that onClick then reads to build the transfer intent or
 * share link.
 */
package com.welvavia.program.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.welvavia.program.activity.LoveVoucherTransferActivity;
import com.welvavia.program.activity.MyLoveVoucherActivity;
import com.welvavia.program.adapter.LoveVoucherListAdapter;
import com.welvavia.program.model.LoveVoucherModel;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SystemUtils;
import com.welvavia.program.view.RenovateHeader;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class LoveVoNotUsedFragment extends Fragment implements View.OnClickListener{
    private LinearLayout ll_no_tips,in_love_vo_head;
    private SmartRefreshLayout srl_love_notused;
    private ListView lv_love_notused;
    private TextView tv_tips;
    private LinearLayout ll_love_share, ll_love_transfer, ll_love_donaiton ;
    private LoveVoucherListAdapter adapter;
    private Context mcontext;
    /**
     * Card image of the last selected voucher found by getLove; passed as the share picture.
     */
    private String imgUrl = "";
    //选择的爱心券
    public static Double count = 0.0;
    public static String cards="";
    public static String moneys="";
    /**
     * Indexed by position in LstLV, not by selection order, so slots for unselected vouchers stay
     * null.
     */
    public static Double[] money;
    public static String[] id;
    private ZLoadingDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.e("LoveVoNotUsedFragment执行");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_love_vo_notused,container,false);
        LogUtil.e("LoveVoNotUsedFragment执行onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.e("LoveVoNotUsedFragment执行onViewCreated");
        dialog = new ZLoadingDialog(mcontext);
        dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading...")
                .setHintTextSize(11) // 设置字体大小 dp
                .show();
        // The request starts before the views are looked up; its reply is applied through
        // mHandler, after this method returns when the handler shares this looper.
        getLoveVoucher();
        in_love_vo_head = (LinearLayout) view.findViewById(R.id.in_love_vo_head);
        // The action header is made visible here; the other voucher tabs leave it as the shared
        // layout has it.
        in_love_vo_head.setVisibility(View.VISIBLE);


        ll_no_tips = (LinearLayout) view.findViewById(R.id.ll_no_tips);
        ll_love_transfer = (LinearLayout) view.findViewById(R.id.ll_love_transfer);
        ll_love_donaiton = (LinearLayout) view.findViewById(R.id.ll_love_donaiton);
        ll_love_share = (LinearLayout) view.findViewById(R.id.ll_love_share);
        srl_love_notused = (SmartRefreshLayout) view.findViewById(R.id.srl_love_notused);
        lv_love_notused = (ListView) view.findViewById(R.id.lv_love_notused);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);

        srl_love_notused.setEnableLoadmore(false);
        srl_love_notused.setHeaderHeight(45);
        srl_love_notused.setRefreshHeader(new RenovateHeader(mcontext));//设置头部控件
        srl_love_notused.setEnableOverScrollDrag(true);

        ll_love_transfer.setOnClickListener(this);
        ll_love_donaiton.setOnClickListener(this);
        ll_love_share.setOnClickListener(this);
        initData();

    }

    private void initData() {
        //刷新数据的监听
        srl_love_notused.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Shows the dialog again and ends the pull header at once; the dialog closes when
                // mHandler receives the reply.
                dialog.show();
                getLoveVoucher();
                refreshlayout.finishRefresh();
            }
        });
    }

    private void loading() {

        if (LoveVoucherModel.UstLV.size()>0) {//加载返回的数据
            ll_no_tips.setVisibility(View.GONE);
            srl_love_notused.setVisibility(View.VISIBLE);
            adapter = new LoveVoucherListAdapter(mcontext, LoveVoucherModel.UstLV, 0);
            lv_love_notused.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            srl_love_notused.setVisibility(View.GONE);
            tv_tips.setText("暂无已使用的爱心券");
            ll_no_tips.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Bound to the looper of the thread that creates the fragment; what 0 means the request failed
     * and 1 that Callback holds a new body.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen was left is dropped.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    WelvaviaApplication.showToast("加载失败");
                    break;
                case 1:
                    LogUtil.e("爱心券" + Callback);
                    // Requires the host to be MyLoveVoucherActivity; any other host makes this
                    // cast throw ClassCastException.
                    MyLoveVoucherActivity ml = (MyLoveVoucherActivity) getActivity();//获取对象
                    LoveVoucherModel.parseLoveVoucher(Callback);
                    // Tab indexes 0, 1 and 2 get the not-used, used and expired counts, all taken
                    // from the same parsed reply.
                    ml.updataTabT(0, LoveVoucherModel.LstLV.size());//未使用
                    ml.updataTabT(1, LoveVoucherModel.UstLV.size());//已使用
                    ml.updataTabT(2, LoveVoucherModel.NstLV.size());//已过期
                    dialog.dismiss();
                    if (LoveVoucherModel.LstLV.size()>0) {//加载返回的数据
                        ll_no_tips.setVisibility(View.GONE);
                        srl_love_notused.setVisibility(View.VISIBLE);
                        // A new adapter over LstLV in mode 0 is set on every reply; getLove later
                        // reads the selection from the LstLV items' isState().
                        adapter = new LoveVoucherListAdapter(mcontext, LoveVoucherModel.LstLV, 0);
                        lv_love_notused.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        srl_love_notused.setVisibility(View.GONE);
                        tv_tips.setText("暂无未使用的爱心券");
                        ll_no_tips.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    };
    private String Callback = "";
    public void getLoveVoucher() {
        /**
         * 调用获取爱心券接口
         * **/
        UserModel user= WelvaviaApplication.getUserInfo();
        String url= "https://books.example/api/card/getlist?userid="+user.getUserID()+"&balance=-1&sessionkey="+user.getSessionkey();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_love_transfer://转让
                // Transfer sends the summed selection: count plus the '|'-joined card ids and
                // balances.
                if (getLove(0)) {
                    Intent intent = new Intent(mcontext, LoveVoucherTransferActivity.class);
                    intent.putExtra("count", count);
                    intent.putExtra("cards", cards);
                    intent.putExtra("moneys", moneys);
                    // Started through the host activity with request code 1, so the result goes
                    // first to that activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 1);

                } else {
                    WelvaviaApplication.showToast("您还没有选择爱心券");
                }
                break;
            case R.id.ll_love_donaiton://捐赠
                WelvaviaApplication.showToast("该功能正在升级中");
                break;
            case R.id.ll_love_share://分享
                if (getLove(2)) {
                    // After getLove trims the trailing bar, a '|' remains only when two or more
                    // vouchers were selected; ids a and b give "a|b" and are refused.
                    if (cards.indexOf("|") != -1) {
                        WelvaviaApplication.showToast("只能分享单张爱心券哦");
                        cards="";
                    } else {
                        // With one voucher, cards is its id and count its balance, which fills the
                        // share description; devicetype is fixed at 1 and osver takes
                        // SystemUtils.getVersionCode(mcontext).
                        String url = "http://books.example/User/Card?id="+cards+ //爱心券id
                                "&userid="+ WelvaviaApplication.getUserInfo().getUserID()+//用户id
                                "&devicetype="+"1"+ //设备类型
                                "&osver="+ SystemUtils.getVersionCode(mcontext);//版本号
                        LogUtil.e("分享url:"+url);
                        LogUtil.e("图片链接："+imgUrl);
                        // The same link is passed in all three URL positions of showShare.
                        WelvaviaApplication.showShare(AppConfig.sharelovetitle, //分享标题
                                AppConfig.sharelovetv1+count+AppConfig.sharelovetv2,//分享描述
                                null, imgUrl,
                                url, url, url, null);
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result, whatever its request or result code, closes the dialog and reloads
        // the list from the server.
        dialog.dismiss();
        getLoveVoucher();
    }

    /**
     * Type 0 sums the selected balances into count, while type 2 keeps only the last selected
     * balance. Example: selected ids a and b with balances "10" and "20.5" give cards "a|b",
     * moneys "10|20.5", and count 30.5 for type 0 or 20.5 for type 2. With nothing selected it
     * shows a toast and returns false, leaving cards and moneys empty and count 0.0.
     */
    private boolean getLove(int type) {
        cards = ""; //传值
        count = 0.0; //爱心券总金额
        moneys = ""; //爱心券金额
        money = new Double[LoveVoucherModel.LstLV.size()];
        id = new String[LoveVoucherModel.LstLV.size()];
        for (int i=0; i<LoveVoucherModel.LstLV.size(); i++) {
            if (LoveVoucherModel.LstLV.get(i).isState()) {
                cards+=LoveVoucherModel.LstLV.get(i).getId()+"|";
                moneys+=LoveVoucherModel.LstLV.get(i).getBalance()+"|";
                imgUrl=LoveVoucherModel.LstLV.get(i).getCardImage();
                id[i] =LoveVoucherModel.LstLV.get(i).getId();
                // A balance that is not numeric makes Double.parseDouble throw
                // NumberFormatException out of this method.
                money[i] = Double.parseDouble(LoveVoucherModel.LstLV.get(i).getBalance());
                if (type==2) {
                    count=Double.parseDouble(LoveVoucherModel.LstLV.get(i).getBalance());
                } else {
                    count+=Double.parseDouble(LoveVoucherModel.LstLV.get(i).getBalance());
                }

            }
        }
        if ("".equals(cards)) {
            WelvaviaApplication.showToast("您还没有选择爱心券");
            return false;
        } else {
            // Removes the '|' added after the last entry; cards and moneys are non-empty here,
            // each holding at least one entry.
            cards = cards.substring(0,cards.length()-1);
            moneys = moneys.substring(0,moneys.length()-1);
            LogUtil.e("选择的爱心券："+cards);
            LogUtil.e("选择的爱心券金额："+count);

            return true;
        }
    }
}

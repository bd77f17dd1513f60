/*
 * Shows a dialog listing one or two phone numbers, each in a tappable row, and tells a listener
 * which row was tapped before closing. The constructor builds it in order: use the supplied view
 * or inflate the default layout, set it as content, find the rows, fill and size them, then attach
 * click handlers. A null second number hides its row.
 */
package com.welvavia.program.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.utils.LogUtil;

/**
 * 拨打电话弹窗
 */

public class CallDialog extends Dialog implements View.OnClickListener {


    private LinearLayout ll_contacts_one,ll_contacts_two,ll_call;  //两个联系人条目及弹窗背景
    private Context mContext;
    private View mView;
    private TextView tv1_phone,tv2_phone;  //两个电话号码
    private onCallClickListener oncallClickListener;
    private String phone1,phone2;

    public CallDialog(Context context,String phone1, String phone2) {
        this(context,0,null,phone1,phone2);
    }

    public CallDialog(Context context, int theme,View veiw,String phone1, String phone2) {
        super(context, theme == 0 ? R.style.MyDialogStyle : theme);

        // A supplied view must contain the same ids as the default layout, because initView looks
        // each child up by id.
        mView = veiw;
        this.phone1=phone1;
        this.phone2=phone2;
        mContext = context;


        if (mView == null) {
            mView = View.inflate(mContext, R.layout.view_enter_call, null);
        }


        init();
        initView();
        initData();
        initListener();
    }

    private void init() {
        this.setContentView(mView);
    }

    private void initView() {
        ll_call= (LinearLayout) mView.findViewById(R.id.ll_call);
        ll_contacts_one= (LinearLayout) mView.findViewById(R.id.ll_contacts_one);
        ll_contacts_two= (LinearLayout) mView.findViewById(R.id.ll_contacts_two);

        tv1_phone = (TextView) mView.findViewById(R.id.tv1_phone);
        tv2_phone = (TextView) mView.findViewById(R.id.tv2_phone);
        LogUtil.e(""+phone2);
        // Only null hides the second row; an empty string still shows it.
        if (phone2==null){
            ll_contacts_two.setVisibility(View.GONE);
        }
    }

    private void initData() {

        ll_call.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (getMobileWidth(mContext) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        tv1_phone.setText(phone1);
        tv2_phone.setText(phone2);
    }

    private void initListener() {
        ll_contacts_one.setOnClickListener(this);
        ll_contacts_two.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_contacts_one:
                // There is no null check here, so setOnPosNegClickListener must be called before
                // the user taps a row.
                oncallClickListener.oneClickListener();
                dismiss();
                break;

            case R.id.ll_contacts_two:
                oncallClickListener.twoCliclListener();
                dismiss();
                break;

            default:
                break;
        }
    }


    /**
     * 设置dialog监听器
     *
     * @param oncallClickListener
     */
    public void setOnPosNegClickListener(onCallClickListener oncallClickListener) {
        this.oncallClickListener = oncallClickListener;
    }


    /**
     * Requires an Activity context; returns the display width in pixels, and the panel is sized to
     * 85% of it.
     */
    public static int getMobileWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    public interface onCallClickListener {

        void oneClickListener();
        void twoCliclListener();
    }
}

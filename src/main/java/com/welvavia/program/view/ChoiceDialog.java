/*
 * Shows a three-button gender picker sized to 85% of the screen width and reports the choice to a
 * listener before closing. Each button calls its own callback with a fixed label: the first passes
 * 保密, the second 男 and the third 女. The constructor sets the content view, finds the buttons,
 * sizes the panel and attaches handlers in that order, each step using fields set by the one
 * before.
 */
package com.welvavia.program.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvavia.program.R;

/**
 * 性别选择弹窗
 */

public class ChoiceDialog extends Dialog implements View.OnClickListener {


    private Button but_choice1, but_choice2,but_choice3;
    private Context mContext;
    private View mView;
    private LinearLayout mBgLl;
    /**
     * Optional; when it is unset, a tap just closes the dialog.
     */
    private OnPosNegClickListener onPosNegClickListener;

    public ChoiceDialog(Context context) {
        this(context, 0);
    }

    public ChoiceDialog(Context context, int theme) {
        // A theme of 0 selects MyDialogStyle; any other value is used directly as the style
        // resource.
        super(context, theme == 0 ? R.style.MyDialogStyle : theme);


        mContext = context;
        mView = View.inflate(context, R.layout.view_enter_choice, null);


        init();
        initView();
        initData();
        initListener();
    }

    private void init() {
        this.setContentView(mView);
    }

    private void initView() {
        mBgLl = (LinearLayout) mView.findViewById(R.id.ll_chioce_dialog);
        but_choice1 = (Button) mView.findViewById(R.id.but_choice1);
        but_choice2 = (Button) mView.findViewById(R.id.but_choice2);
        but_choice3 = (Button) mView.findViewById(R.id.but_choice3);
    }

    private void initData() {

        // The width is truncated, so a 720 px screen gives a 612 px panel.
        mBgLl.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (getMobileWidth(mContext) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

    }

    private void initListener() {
        but_choice1.setOnClickListener(this);
        but_choice2.setOnClickListener(this);
        but_choice3.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.but_choice1:
                if (onPosNegClickListener != null) {
                    onPosNegClickListener.secrecyClickListener("保密");
                }
                dismiss();
                break;

            case R.id.but_choice2:
                if (onPosNegClickListener != null) {
                    onPosNegClickListener.manCliclListener("男");
                }
                dismiss();
                break;

            case R.id.but_choice3:
                if (onPosNegClickListener != null) {
                    onPosNegClickListener.womanCliclListener("女");
                }
                dismiss();
                break;



            default:
                break;
        }
    }


    /**
     * 设置dialog监听器
     *
     * @param onPosNegClickListener
     */
    public void setOnPosNegClickListener(OnPosNegClickListener onPosNegClickListener) {
        this.onPosNegClickListener = onPosNegClickListener;
    }


    /**
     * Requires an Activity context, since it casts to Activity to reach the window manager;
     * returns the width in pixels.
     */
    public static int getMobileWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    public interface OnPosNegClickListener {

        void secrecyClickListener(String sex);
        void manCliclListener(String sex);
        void womanCliclListener(String sex);
    }
}

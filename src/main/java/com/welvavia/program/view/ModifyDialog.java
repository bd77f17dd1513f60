/*
 * Confirmation dialog with a title, a message and two buttons, inflated from one layout and sized
 * to 85% of the screen width. The constructor inflates and sets the content view, finds the views,
 * hides the input, sets the width, registers this object for both button clicks, and fills in
 * title and message. onClick reports the right button as positive and any other as negative, then
 * dismisses. EditDialog reuses the layout through the protected constructor and replaces onClick.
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
import android.widget.TextView;

import com.welvavia.program.R;

/**
 * 确认修改的弹窗
 */
public class ModifyDialog extends Dialog implements View.OnClickListener {

    protected Button btn_edit_neg;  //左按钮
    protected Button btn_edit_pos;  //右按钮
    private Context mContext;
    private View mView;
    private LinearLayout mBgLl;
    private TextView txt_edit_msg;  //内容
    private TextView txt_edit_title;  //标题
    private OnPosNegClickListener onPosNegClickListener;

    public ModifyDialog(Context context, String title) {
        // Uses a fixed message asking the user to confirm saving the edited profile.
        this(context, title, "确定保存修改后的资料吗？");
    }

    protected ModifyDialog(Context context, String title, String content) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        // Inflated with no parent; it becomes the dialog's content in init().
        mView = View.inflate(context, R.layout.view_enter_edit, null);
        init();
        initView();
        txt_edit_title.setText(title);
        txt_edit_msg.setText(content);
    }

    private void init() {
        this.setContentView(mView);
    }

    private void initView() {
        mBgLl = (LinearLayout) mView.findViewById(R.id.lLayout_edit_bg);
        txt_edit_msg = (TextView) mView.findViewById(R.id.txt_edit_msg);
        mView.findViewById(R.id.et_edit_value).setVisibility(View.GONE);
        btn_edit_neg = (Button) mView.findViewById(R.id.btn_edit_neg);
        btn_edit_pos = (Button) mView.findViewById(R.id.btn_edit_pos);
        txt_edit_title = (TextView) mView.findViewById(R.id.txt_edit_title);
        // 85% of the screen width, e.g. 1000 px gives 850.
        mBgLl.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (getMobileWidth(mContext) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        btn_edit_neg.setOnClickListener(this);
        btn_edit_pos.setOnClickListener(this);
    }

    /**
     * Dismisses after every click, even with no listener set.
     */
    public void onClick(View v) {
        if (onPosNegClickListener != null) {
            if (v.getId() == R.id.btn_edit_pos) {
                onPosNegClickListener.posClickListener();
            } else {
                onPosNegClickListener.negCliclListener();
            }
        }
        dismiss();
    }

    /**
     * 设置dialog监听器
     */
    public void setOnPosNegClickListener(OnPosNegClickListener onPosNegClickListener) {
        this.onPosNegClickListener = onPosNegClickListener;
    }

    /**
     * context must be an Activity, or the cast throws.
     */
    public static int getMobileWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels of the default display in its current orientation.
        return dm.widthPixels;
    }

    public interface OnPosNegClickListener {
        void posClickListener();

        void negCliclListener();
    }
}

/*
 * Shows a dialog whose contact name, phone and address fields are prefilled from the shared
 * PersonalInaformationModel.personal record. The fields are read-only or editable depending on the
 * type passed in. The constructor builds it in a fixed order: set the inflated view as content,
 * look up child views, fill and size them, then attach click handlers, because each step uses
 * fields the one before it set. The left button only notifies the listener. The right button
 * passes the trimmed field texts, but only in edit mode. Both buttons close the dialog afterwards.
 */
package com.welvavia.program.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.model.PersonalInaformationModel;

/**
 * 修改联系地址弹窗
 */

public class AddresChoiceDialog extends Dialog implements View.OnClickListener {


    private Button btn_addres_neg;  //左按钮
    private Button btn_addres_pos;  //右按钮
    private Context mContext;
    private View mView;
    private LinearLayout mBgLl;
    private EditText et_msg_Contacts,et_msg_phone,et_msg_addres;  //三个输入框内容
    private TextView txt_edit_addres_title;  //标题
    private OnPosNegClickListener onPosNegClickListener;
    private String title = "修改联系地址";  //标题文本
    /**
     * Any value other than 0 leaves the fields editable, but only 1 makes the right button deliver
     * the entered values.
     */
    private int types;  //弹窗类型  0：信息展示  1：修改信息

    public AddresChoiceDialog(Context context, int type) {
        this(context,0,type);
    }

    public AddresChoiceDialog(Context context, int theme,int type) {
        // A theme of 0 selects the app's MyDialogStyle; any other value is used directly as the
        // style resource.
        super(context, theme == 0 ? R.style.MyDialogStyle : theme);


        mContext = context;
        types=type;
        mView = View.inflate(context, R.layout.view_enter_addres_edit, null);




        init();
        initView();
        initData();
        initListener();
    }

    private void init() {
        this.setContentView(mView);
    }

    private void initView() {
        mBgLl = (LinearLayout) mView.findViewById(R.id.lLayout_addres_bg);
        et_msg_Contacts = (EditText) mView.findViewById(R.id.et_msg_Contacts);  //联系人
        et_msg_phone = (EditText) mView.findViewById(R.id.et_msg_phone);   //电话
        et_msg_addres = (EditText) mView.findViewById(R.id.et_msg_addres);  //地址

        btn_addres_neg = (Button) mView.findViewById(R.id.btn_addres_neg);
        btn_addres_pos = (Button) mView.findViewById(R.id.btn_addres_pos);
        txt_edit_addres_title= (TextView) mView.findViewById(R.id.txt_edit_addres_title);
    }

    private void initData() {

        // The panel is 85% of the screen width, truncated: on a 1080 px wide screen it is 918 px.
        mBgLl.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (getMobileWidth(mContext) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        new AbsoluteSizeSpan(12, true); // 设置字体大小 true表示单位是sp

        // Read-only mode turns off focus and the cursor, so the prefilled values are shown but
        // cannot be typed into.
        if (types==0) {
            title="联系地址";
            //设置为只读，不可编辑
            et_msg_Contacts.setCursorVisible(false);
            et_msg_Contacts.setFocusable(false);
            et_msg_Contacts.setFocusableInTouchMode(false);
            et_msg_phone.setCursorVisible(false);
            et_msg_phone.setFocusable(false);
            et_msg_phone.setFocusableInTouchMode(false);
            et_msg_addres.setCursorVisible(false);
            et_msg_addres.setFocusable(false);
            et_msg_addres.setFocusableInTouchMode(false);
        }
        //联系人信息的判空处理
        if (PersonalInaformationModel.personal.getAddrName()!=null){
            et_msg_Contacts.setText(PersonalInaformationModel.personal.getAddrName());
            // Moves the cursor to the end of the prefilled text.
            et_msg_Contacts.setSelection(PersonalInaformationModel.personal.getAddrName().length());
        }else {
            et_msg_Contacts.setText("");
        }
        //联系人电话的判空处理
        if (PersonalInaformationModel.personal.getAddrPhone()!=null){
            et_msg_phone.setText(PersonalInaformationModel.personal.getAddrPhone());
            et_msg_phone.setSelection(PersonalInaformationModel.personal.getAddrPhone().length());
        }else {
            et_msg_phone.setText("");
        }
        //联系地址的判空处理
        if (PersonalInaformationModel.personal.getAddress()!=null){
            et_msg_addres.setText(PersonalInaformationModel.personal.getAddress());
            et_msg_addres.setSelection(PersonalInaformationModel.personal.getAddress().length());
        }else {
            et_msg_addres.setText("");
        }
        txt_edit_addres_title.setText(title);
    }

    private void initListener() {
        btn_addres_neg.setOnClickListener(this);
        btn_addres_pos.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_addres_neg:
                if (onPosNegClickListener != null) {
                    onPosNegClickListener.addresNegClickListener();
                }
                dismiss();
                break;

            case R.id.btn_addres_pos:
                if (onPosNegClickListener != null) {
                    // In read-only mode the listener is not called at all, so the right button
                    // only closes the dialog.
                    if (types==1) {
                        // 右按钮逻辑
                        String mEtValue1 = et_msg_Contacts.getText().toString()
                                .trim();
                        String mEtValue2 = et_msg_phone.getText().toString().trim();
                        String mEtValue3 = et_msg_addres.getText().toString().trim();
                        onPosNegClickListener.addresPosCliclListener(mEtValue1, mEtValue2, mEtValue3);
                    }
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
     * Requires an Activity context, since any other Context makes the cast throw
     * ClassCastException; returns the display width in pixels.
     */
    public static int getMobileWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    public interface OnPosNegClickListener {

        void addresNegClickListener();  //左边按钮
        /**
         * Receives contact name, phone and address in that order, each already trimmed.
         */
        void addresPosCliclListener(String mEtValue1, String mEtValue2,String mEtValue3);
    }
}

/*
 * Reuses the confirmation dialog's layout, hiding the message and showing an input with the given
 * hint. A click reports the trimmed text to this class's own listener, positive for the right
 * button and negative otherwise, then dismisses. The parent's listener set through the parent
 * setter is never called here.
 */
package com.welvavia.program.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.welvavia.program.R;

/**
 * 输入一项资料的弹窗：确认修改的弹窗，内容换成输入框
 */
public class EditDialog extends ModifyDialog {

    private EditText et_edit_value;  //输入框
    private OnPosNegClickListener onPosNegClickListener;

    public EditDialog(Context context, String hint, String title) {
        // content is null because the message view is hidden right after.
        super(context, title, null);
        findViewById(R.id.txt_edit_msg).setVisibility(View.GONE);
        // The views can be found on the dialog because the parent constructor has already set the
        // content view.
        et_edit_value = (EditText) findViewById(R.id.et_edit_value);
        et_edit_value.setVisibility(View.VISIBLE);
        et_edit_value.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input of only spaces arrives as "".
        String value = et_edit_value.getText().toString().trim();
        if (onPosNegClickListener != null) {
            if (v.getId() == R.id.btn_edit_pos) {
                onPosNegClickListener.posClickListener(value);
            } else {
                onPosNegClickListener.negCliclListener(value);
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

    public interface OnPosNegClickListener {
        void posClickListener(String value);

        void negCliclListener(String value);
    }
}

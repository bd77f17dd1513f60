/*
 * ModifyDialog whose two buttons are relabelled for a version update prompt.
 */
package com.welvavia.program.view;

import android.content.Context;

/**
 * 版本更新提示的弹窗，按钮与监听同确认修改的弹窗
 */
public class VersionUpdateDialog extends ModifyDialog {

    public VersionUpdateDialog(Context context, String content, String title) {
        // Arguments arrive as content then title, and they are passed on as title then content.
        super(context, title, content);
        btn_edit_neg.setText("以后再说");
        btn_edit_pos.setText("立即更新");
    }
}

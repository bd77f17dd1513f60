/*
 * Pull-to-refresh header that is only a centred TextView with fixed refreshing text.
 */
package com.welvavia.program.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 下拉刷新的头部
 */
public class RenovateHeader extends TextView implements RefreshHeader {

    public RenovateHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("正在刷新…");
    }

    /**
     * Returning this view lets the refresh layout place the TextView itself as the header.
     */
    @Override
    public View getView() {
        return this;
    }
}

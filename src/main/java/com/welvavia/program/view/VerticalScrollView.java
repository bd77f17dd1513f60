/*
 * Plain ScrollView subclass that adds no behaviour; its attribute constructor lets layouts inflate
 * it.
 */
package com.welvavia.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 学校详情的纵向滚动容器
 */
public class VerticalScrollView extends ScrollView {

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

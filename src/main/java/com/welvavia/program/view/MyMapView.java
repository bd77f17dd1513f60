/*
 * Empty View subclass with only the attribute constructor, so layout inflation creates it.
 */
package com.welvavia.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 学校页的地图面板
 */
public class MyMapView extends View {

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

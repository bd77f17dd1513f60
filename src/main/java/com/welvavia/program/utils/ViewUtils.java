/*
 * Shortens TabLayout indicators by narrowing each tab view, and draws views into new bitmaps.
 */
package com.welvavia.program.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 控件相关：TabLayout下划线宽度、控件截图
 */
public class ViewUtils {

    /** 通过调整每个tab的左右外边距让下划线变短 */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Depends on the TabLayout's first child being the LinearLayout strip that holds the tab
        // views.
        if (tabs.getChildCount() == 0) {
            return;
        }
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        int left = DensityUtils.dip2px(tabs.getContext(), leftDip);
        int right = DensityUtils.dip2px(tabs.getContext(), rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip equally; the margins then shrink each tab
            // view, and the indicator under it shrinks with it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public static Bitmap getViewBitmap(View view) {
        // A view not yet laid out is measured without limits and laid out at its natural size, so
        // it has real bounds to draw.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, ...) keeps createBitmap from receiving a zero size, which it rejects;
        // ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 截取ScrollView的全部内容 */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // Sums the children's heights to get the content height rather than the ScrollView's
        // visible height.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // RGB_565 has no alpha and uses 2 bytes per pixel instead of 4, so the canvas is filled
        // white before drawing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, h), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }
}

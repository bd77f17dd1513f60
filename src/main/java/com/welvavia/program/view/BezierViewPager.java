/*
 * Shrinks the pager's pages by their distance from the left-padding offset, using a transformer
 * that showTransformer installs.
 */
package com.welvavia.program.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 卡片轮播：两侧的卡片缩小
 */
public class BezierViewPager extends ViewPager {

    public BezierViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** scale：两侧卡片缩小的比例 */
    public void showTransformer(final float scale) {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position is offset by paddingLeft/width. With scale 0.2, padding 100 and width
                // 1000, a page at 0.1 keeps size 1 and one at 1.1 gets 0.8. The min caps the
                // shrink at scale.
                float s = 1 - scale * Math.min(1, Math.abs(position - (float) getPaddingLeft() / getMeasuredWidth()));
                page.setScaleX(s);
                page.setScaleY(s);
            }
        });
    }
}

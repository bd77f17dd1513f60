/*
 * Draws one dot per page of the attached pager's adapter, centred horizontally, with the selected
 * page in an accent colour and the rest light gray. attach2ViewPage stores the pager and registers
 * a listener that updates current and redraws.
 */
package com.welvavia.program.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器
 */
public class BezierRoundView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Starts at 0 and changes only in onPageSelected.
     */
    private int current;

    public BezierRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach2ViewPage(BezierViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pager or adapter, count is 0 and nothing is drawn.
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        // The radius is a quarter of the height and centres are 4r apart; width 200, height 20 and
        // 3 pages give r 5 and centres at 80, 100 and 120.
        float r = getHeight() / 4f, gap = r * 4, start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.parseColor("#00C1A8") : Color.LTGRAY);
            canvas.drawCircle(start + gap * i, getHeight() / 2f, r, paint);
        }
    }
}

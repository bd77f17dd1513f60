/*
 * ViewPager built in code from a list of image URLs. It advances one page every three seconds
 * while it is attached to a window.
 */
package com.welvavia.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.welvavia.program.adapter.CardPagerAdapter;

import java.util.Arrays;

/**
 * 学校图片轮播：每3秒换一张
 */
public class SlideShowView extends ViewPager {

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages nothing moves. The modulo wraps the last page back to the
            // first: with 3 pages, index 2 goes to 0.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            // Reposting itself keeps the cycle going until onDetachedFromWindow removes it.
            postDelayed(this, 3000);
        }
    };

    public SlideShowView(Context context, AttributeSet attrs, int defStyle, String[] imageUrls) {
        super(context, attrs);
        CardPagerAdapter adapter = new CardPagerAdapter(context);
        adapter.addImgUrlList(Arrays.asList(imageUrls));
        setAdapter(adapter);
        setLayoutParams(new LayoutParams());
        // 180 dp converted to pixels: density 2 gives 360 px.
        getLayoutParams().height = (int) (180 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(next, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

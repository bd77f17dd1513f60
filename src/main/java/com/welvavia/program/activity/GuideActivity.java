/*
 * First-launch guide: a ViewPager of three colored text pages built in code, with a start button
 * shown only on the last page. Pressing the button stores start_main as true through
 * SharedPreferencesUtils, opens MainActivity and finishes, so Back does not return here. PAGES and
 * COLORS are parallel arrays: index i holds page i's text and its background color.
 */
package com.welvavia.program.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.utils.SharedPreferencesUtils;

/**
 * 第一次启动时的引导页，最后一页进入首页
 */
public class GuideActivity extends BaseActivity {

    private static final String[] PAGES = {"一书一世界\n为偏远地区的孩子捐一本书", "选一所学校\n看看孩子们需要什么书", "捐书或捐款\n随时查看进度，领取荣誉证书"};
    /**
     * COLORS must have the same length as PAGES, or instantiateItem reads past the end of the
     * array.
     */
    private static final int[] COLORS = {Color.parseColor("#00C1A8"), Color.parseColor("#4A90E2"), Color.parseColor("#F5A623")};

    private ViewPager vp_guide;
    private Button but_guide_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        but_guide_start = (Button) findViewById(R.id.but_guide_start);
        // initData runs after both views are found, because it uses both fields.
        initData();
    }

    @Override
    protected void initData() {
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own TextView, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextColor(Color.WHITE);
                page.setTextSize(24);
                page.setText(PAGES[position]);
                page.setBackgroundColor(COLORS[position]);
                // The page must be added to the container here and removed in destroyItem, because
                // ViewPager only tracks the returned object.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires only when the page changes, so the button's visibility
                // before the first swipe comes from the layout.
                but_guide_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // Passing this works because the base class implements View.OnClickListener; clicks arrive
        // in onClick below.
        but_guide_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_guide_start) {
            SharedPreferencesUtils.putBoolean(this, "start_main", true);
            startActivity(MainActivity.class);
            finish();
        }
    }
}

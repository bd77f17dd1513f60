/*
 * Shows a donation record screen: a teal title bar with a return button, a money total, and two
 * swipeable pages under a tab strip. onCreate binds the views and then calls initData. initData
 * shows "0.00" as the total, builds the two pages, and links the tab strip to the pager so the tab
 * labels come from the adapter's titles. The return button closes the screen, and updata replaces
 * the shown total.
 */
package com.welvavia.program.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvavia.program.R;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.fragment.DonationListFragment;
import com.welvavia.program.fragment.DonationSchoolsFragment;
import com.welvavia.program.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DonationRecordActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_money_count)
    TextView tv_money_count;
    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.rl_titlebar_top)
    RelativeLayout rl_titlebar_top;
    @BindView(R.id.tab_donation)
    TabLayout tabLayout;
    @BindView(R.id.vp_donation)
    ViewPager viewPager;
    /**
     * Page fragments in pager order; each index must match the label at the same index in titles.
     */
    private List<Fragment> list;
    /**
     * Tab labels, indexed by page position: position 0 is the donation list and position 1 is the
     * donated schools.
     */
    private String[] titles = {"捐赠列表", "已捐学校"};
    private tabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_record);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void initData() {
        // Starts the total at "0.00" until updata is called with another string.
        updata("0.00");
        // Posting defers the indicator change until the tab strip has been attached and laid out,
        // after the tabs exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //修改tablayout下划线宽度
                ViewUtils.setIndicator(tabLayout, 60, 60);
            }
        });
        list = new ArrayList<>();
        list.add(new DonationListFragment());
        list.add(new DonationSchoolsFragment());

        // The adapter reads list and titles lazily, so both must be filled before the pager asks
        // for pages.
        adapter = new tabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Must come after setAdapter, because the tab strip builds one tab per adapter page and
        // labels it with getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        rl_titlebar_top.setBackgroundColor(Color.parseColor("#00C1A8"));//颜色
        img_return.setVisibility(View.VISIBLE);
        tv_title.setText("捐赠记录");
        tv_title.setTextColor(getResources().getColor(R.color.colorBackground));
    }

    /**
     * Sets the total text verbatim, with no formatting, so callers pass an already formatted
     * amount.
     */
    public void updata(String count) {
        tv_money_count.setText(count);
    }

    @OnClick(R.id.img_return)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Serves the same two fragment instances held in list rather than creating new ones, so
     * getCount is 2 and getPageTitle(1) gives the second title.
     */
    class tabAdapter extends FragmentPagerAdapter {

        public tabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}

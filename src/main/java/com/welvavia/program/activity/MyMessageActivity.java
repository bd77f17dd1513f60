/*
 * Shows the user's messages as two swipeable pages, notices and private letters, under a tab
 * strip. onCreate binds the views and runs initData, which builds the two-fragment list, gives it
 * to the inner pager adapter and links the tabs to the pager, so the tab labels come from the
 * titles array. The back button is the only click handled, and it closes the screen.
 */
package com.welvavia.program.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvavia.program.R;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.fragment.MessageNoticeFragment;
import com.welvavia.program.fragment.MessagePrivateLetterFragment;
import com.welvavia.program.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {
    private tabAdapter adapter;
    private List<Fragment> list;
    /**
     * Tab labels in page order; getPageTitle indexes this array by position, so it must have one
     * entry per fragment in list.
     */
    private String[] titles = {"通知", "私信"};
    @BindView(R.id.tab_layout_my_message)
    TabLayout mTabLayout;
    @BindView(R.id.vp_layout_my_message)
    ViewPager vp_love_voucher;
    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_reserve)
    TextView tv_reserve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void initData() {
        // Queued so that it runs after initData finishes, by which time setupWithViewPager has
        // created the tabs whose indicator is being adjusted.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setIndicator(mTabLayout, 60, 60);
            }
        });
        // The order of the adds sets the page positions: notices at 0 and private letters at 1.
        list = new ArrayList<>();
        list.add(new MessageNoticeFragment());
        list.add(new MessagePrivateLetterFragment());

        adapter = new tabAdapter(getSupportFragmentManager());
        vp_love_voucher.setAdapter(adapter);
        // Called after setAdapter because the tabs are built from the adapter's count and page
        // titles.
        mTabLayout.setupWithViewPager(vp_love_voucher);

        img_return.setVisibility(View.VISIBLE);
        tv_title.setText("我的消息");
    }

    public void updataTabT(int position, int nu) {

        switch (position) {
            case 0:
                mTabLayout.getTabAt(position).setText("未使用（" + nu + "）");

                break;
            case 1:
                mTabLayout.getTabAt(position).setText("已使用（" + nu + "）");
                break;
            case 2:
                mTabLayout.getTabAt(position).setText("已过期（" + nu + "）");

                break;
        }


    }


    /**
     * Backs the pager with the activity's list and titles fields, so any change to the number of
     * pages has to be made in both.
     */
    class tabAdapter extends FragmentPagerAdapter {

        public tabAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return the Fragment associated with a specified position.
         *
         * @param position 索引0开始
         */
        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter asks for a position only when its
            // fragment manager has none for it yet.
            return list.get(position);
        }

        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * This method may be called by the ViewPager to obtain a title string
         * to describe the specified page. This method may return null
         * indicating no title for this page. The default implementation returns
         * null.
         *
         * @param position The position of the title requested
         * @return A title for the requested page
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so a position past the end of the array would throw.
            return titles[position];
        }
    }

    /**
     * Bound only to the back button, so the reserve view in the shared title bar has no click
     * handler on this screen.
     */
    @OnClick(R.id.img_return)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }

}

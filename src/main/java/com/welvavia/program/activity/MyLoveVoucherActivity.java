/*
 * Shows the user's love vouchers as three swipeable pages (unused, used and expired), each backed
 * by its own fragment, under a tab strip whose labels carry a count. onCreate binds the views and
 * calls initData, which builds the fragment list, hands it to the inner pager adapter and links
 * the tabs to the pager. The list and titles fields are shared by the adapter, and updataTabT
 * rewrites a tab label with a new count. The redeem button opens LoveCodeActivity for a result,
 * and any result is passed on to the unused-voucher page.
 */
package com.welvavia.program.activity;

import android.content.Intent;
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
import com.welvavia.program.fragment.LoveVoAlreadyUsedFragment;
import com.welvavia.program.fragment.LoveVoExpireFragment;
import com.welvavia.program.fragment.LoveVoNotUsedFragment;
import com.welvavia.program.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLoveVoucherActivity extends BaseActivity {
    private tabAdapter adapter;
    private List<Fragment> list;
    /**
     * Starting tab labels, one per page in list order, each with a count of zero; getPageTitle
     * reads them by position, so this array must stay as long as the fragment list.
     */
    private String[] titles = {"未使用（0）", "已使用（0）", "已过期（0）"};
    @BindView(R.id.tab_love_voucher)
    TabLayout mTabLayout;
    @BindView(R.id.vp_love_voucher)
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
        setContentView(R.layout.activity_my_love_voucher);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void initData() {
        // Posted rather than run directly so the indicator is adjusted only after the rest of
        // initData has run, including setupWithViewPager, which creates the tabs.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setIndicator(mTabLayout, 25, 25);
            }
        });
        // The add order fixes page positions 0, 1 and 2, which updataTabT and onActivityResult
        // depend on.
        list = new ArrayList<>();
        list.add(new LoveVoNotUsedFragment());
        list.add(new LoveVoAlreadyUsedFragment());
        list.add(new LoveVoExpireFragment());

        adapter = new tabAdapter(getSupportFragmentManager());
        vp_love_voucher.setAdapter(adapter);
        // ViewPager raises any limit below 1 to its default of 1, so the page next to the current
        // one is still built ahead of time.
        vp_love_voucher.setOffscreenPageLimit(0);
        // Must come after setAdapter, because the tabs are created from the adapter's page count
        // and titles.
        mTabLayout.setupWithViewPager(vp_love_voucher);

        img_return.setVisibility(View.VISIBLE);
        tv_reserve.setVisibility(View.VISIBLE);

        tv_title.setText("爱心券");
        tv_reserve.setText("兑换");
    }
    public void finshs(){
        finish();
    }
    /**
     * Replaces the label of one tab with a new count; for example, position 1 and nu 4 give
     * "已使用（4）". Positions other than 0, 1 and 2 match no case and change nothing.
     */
    public void updataTabT(int position,int nu){

            switch (position){
                case 0:
                    mTabLayout.getTabAt(position).setText("未使用（"+nu+"）");

                    break;
                case 1:
                    mTabLayout.getTabAt(position).setText("已使用（"+nu+"）");
                    break;
                case 2:
                    mTabLayout.getTabAt(position).setText("已过期（"+nu+"）");

                    break;
            }


    }


    /**
     * Serves the fragments and titles held by the enclosing activity, so its page count is
     * whatever the list holds.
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
            // Hands back the same instance stored in list; FragmentPagerAdapter calls this only
            // when the fragment manager holds no fragment for that position yet.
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
            return titles[position];
        }
    }

    @OnClick({R.id.img_return, R.id.tv_reserve})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_reserve:
                // Uses request code 1, but onActivityResult below does not check the code.
                startActivityForResult(new Intent(this, LoveCodeActivity.class), 1);
                break;
        }
    }

    /**
     * Every result, whatever its request or result code, goes to the fragment at position 0, which
     * is the unused-voucher page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 转赠和兑换之后，未使用的爱心券重新加载
        list.get(0).onActivityResult(requestCode, resultCode, data);
    }
}

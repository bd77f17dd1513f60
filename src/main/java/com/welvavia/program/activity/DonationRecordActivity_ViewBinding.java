/*
 * Connects DonationRecordActivity's annotated fields to their views, and routes return-button
 * clicks to onViewClicked. The constructor looks up each view by id in a source view and assigns
 * it to the matching field. It keeps the button so that unbind can clear every field and detach
 * the listener. unbind may run only once.
 */
package com.welvavia.program.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvavia.program.R;

public class DonationRecordActivity_ViewBinding implements Unbinder {
    private DonationRecordActivity target;

    private View view7f0b0062;

    @UiThread
    public DonationRecordActivity_ViewBinding(DonationRecordActivity target) {
        // Uses the window's decor view as the root, so the search covers the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DonationRecordActivity_ViewBinding(final DonationRecordActivity target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_money_count = Utils.findRequiredViewAsType(source, R.id.tv_money_count, "field 'tv_money_count'", TextView.class);
        // The description names both the field and the click method, so a missing view gives an
        // error that mentions both.
        view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'onViewClicked'");
        target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageButton.class);
        // Kept so that unbind can remove the listener from this same view.
        view7f0b0062 = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rl_titlebar_top = Utils.findRequiredViewAsType(source, R.id.rl_titlebar_top, "field 'rl_titlebar_top'", RelativeLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_donation, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_donation, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DonationRecordActivity target = this.target;
        // A second unbind finds target already null and throws, so calls must be paired one-to-one
        // with binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_money_count = null;
        target.img_return = null;
        target.rl_titlebar_top = null;
        target.tabLayout = null;
        target.viewPager = null;

        // Detaching the listener stops clicks from reaching the activity after its fields are
        // cleared.
        view7f0b0062.setOnClickListener(null);
        view7f0b0062 = null;
    }
}

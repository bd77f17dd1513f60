/*
 * Connects the views of a WXPayEntryActivity layout to that activity's fields, and sends taps on
 * eight of them to its one onViewClicked handler. The constructor finds each view by resource id,
 * casts it to the field's type and stores it on the target. For each clickable view it also keeps
 * its own reference, so the listener can be removed later. unbind must run once, after binding: it
 * nulls the activity's fields and detaches every listener set here, and a second call throws.
 */
package com.welvavia.program.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvavia.program.R;
import com.welvavia.program.view.RoundAngleImageView;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
    /**
     * Stays non-null from construction until unbind, which uses null as its "already cleared"
     * marker.
     */
    private WXPayEntryActivity target;

    /**
     * Only views that got a click listener are tracked here, because unbind needs them to detach
     * those listeners; views without listeners are reached only through the target's fields.
     */
    private View imgReturnView;
    private View tvPayMoneyNumView;

    private View tvReadExplainView;

    private View imgLoveVoucherNumView;

    private View rlLoVoView;

    private View rlAlipayChoiceView;

    private View rlWechatChoiceView;

    private View rlUnionpayChoiceView;

    @UiThread
    public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
        // Binds against the window's decor view, so every lookup searches the whole activity
        // content. The content must already be set, or the required lookups below fail with an
        // exception.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
        // Set before any lookup so that unbind can later tell a live binding from a cleared one.
        this.target = target;

        // A required lookup throws if the id is absent or the view is not of the requested class;
        // the description string only names the field in that error.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        View view;
        // Clickable views are fetched as a plain View first, so one object serves as the cast
        // field value, the listener host and the tracked reference for unbind.
        view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'onViewClicked'");
        target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageButton.class);
        imgReturnView = view;
        // The debouncing listener drops a tap that arrives before the main thread runs the reset
        // posted by an earlier debounced tap, so quick double taps reach the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All eight listeners call the same method with the tapped view, so onViewClicked
                // has to tell them apart by the view or its id.
                target.onViewClicked(p0);
            }
        });
        target.tv_payment_school = Utils.findRequiredViewAsType(source, R.id.tv_payment_school, "field 'tv_payment_school'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_pay_money_num, "field 'tv_pay_money_num' and method 'onViewClicked'");
        target.tv_pay_money_num = Utils.castView(view, R.id.tv_pay_money_num, "field 'tv_pay_money_num'", TextView.class);
        tvPayMoneyNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_read_explain, "field 'tv_read_explain' and method 'onViewClicked'");
        target.tv_read_explain = Utils.castView(view, R.id.tv_read_explain, "field 'tv_read_explain'", TextView.class);
        tvReadExplainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_love_voucher_num, "field 'img_love_voucher_num' and method 'onViewClicked'");
        // Cast to TextView despite the field name, so the layout element with this id must be a
        // TextView or castView throws.
        target.img_love_voucher_num = Utils.castView(view, R.id.img_love_voucher_num, "field 'img_love_voucher_num'", TextView.class);
        imgLoveVoucherNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ll_school_information = Utils.findRequiredViewAsType(source, R.id.ll_school_information, "field 'll_school_information'", LinearLayout.class);
        target.img_pay_school_icon = Utils.findRequiredViewAsType(source, R.id.img_pay_school_icon, "field 'img_pay_school_icon'", RoundAngleImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_lo_vo, "field 'rl_lo_vo' and method 'onViewClicked'");
        target.rl_lo_vo = Utils.castView(view, R.id.rl_lo_vo, "field 'rl_lo_vo'", RelativeLayout.class);
        rlLoVoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The three choice rows handle the taps; the matching ck_ checkboxes bound further down
        // get no listener from this class.
        view = Utils.findRequiredView(source, R.id.rl_alipay_choice, "field 'rl_alipay_choice' and method 'onViewClicked'");
        target.rl_alipay_choice = Utils.castView(view, R.id.rl_alipay_choice, "field 'rl_alipay_choice'", RelativeLayout.class);
        rlAlipayChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wechat_choice, "field 'rl_wechat_choice' and method 'onViewClicked'");
        target.rl_wechat_choice = Utils.castView(view, R.id.rl_wechat_choice, "field 'rl_wechat_choice'", RelativeLayout.class);
        rlWechatChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_unionpay_choice, "field 'rl_unionpay_choice' and method 'onViewClicked'");
        target.rl_unionpay_choice = Utils.castView(view, R.id.rl_unionpay_choice, "field 'rl_unionpay_choice'", RelativeLayout.class);
        rlUnionpayChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ed_payment_money = Utils.findRequiredViewAsType(source, R.id.ed_payment_money, "field 'ed_payment_money'", EditText.class);
        target.ck_alipay_choice = Utils.findRequiredViewAsType(source, R.id.ck_alipay_choice, "field 'ck_alipay_choice'", CheckBox.class);
        target.ck_wechat_choice = Utils.findRequiredViewAsType(source, R.id.ck_wechat_choice, "field 'ck_wechat_choice'", CheckBox.class);
        target.ck_unionpay_choice = Utils.findRequiredViewAsType(source, R.id.ck_unionpay_choice, "field 'ck_unionpay_choice'", CheckBox.class);
        // ck_read_choice is bound without a listener here, so any reaction to its state is up to
        // the activity.
        target.ck_read_choice = Utils.findRequiredViewAsType(source, R.id.ck_read_choice, "field 'ck_read_choice'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Held in a local so the fields can still be cleared after this.target is nulled just
        // below.
        WXPayEntryActivity target = this.target;
        // Calling unbind twice, or after a failed clear, stops here instead of hitting the null
        // view references further down.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this block the activity's view fields read null, so activity code that runs after
        // unbind must not touch them.
        target.tv_title = null;
        target.img_return = null;
        target.tv_payment_school = null;
        target.tv_pay_money_num = null;
        target.tv_read_explain = null;
        target.img_love_voucher_num = null;
        target.ll_school_information = null;
        target.img_pay_school_icon = null;
        target.rl_lo_vo = null;
        target.rl_alipay_choice = null;
        target.rl_wechat_choice = null;
        target.rl_unionpay_choice = null;
        target.ed_payment_money = null;
        target.ck_alipay_choice = null;
        target.ck_wechat_choice = null;
        target.ck_unionpay_choice = null;
        target.ck_read_choice = null;

        // Each listener holds the final target reference, so leaving it attached would keep the
        // activity reachable from its views.
        imgReturnView.setOnClickListener(null);
        imgReturnView = null;

        tvPayMoneyNumView.setOnClickListener(null);
        tvPayMoneyNumView = null;

        tvReadExplainView.setOnClickListener(null);
        tvReadExplainView = null;

        imgLoveVoucherNumView.setOnClickListener(null);
        imgLoveVoucherNumView = null;

        rlLoVoView.setOnClickListener(null);
        rlLoVoView = null;

        rlAlipayChoiceView.setOnClickListener(null);
        rlAlipayChoiceView = null;

        rlWechatChoiceView.setOnClickListener(null);
        rlWechatChoiceView = null;

        rlUnionpayChoiceView.setOnClickListener(null);
        // Clearing the last tracked reference completes the teardown; this object cannot be bound
        // again.
        rlUnionpayChoiceView = null;
    }
}

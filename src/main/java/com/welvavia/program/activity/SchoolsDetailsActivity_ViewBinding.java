/*
 * Binds the views of SchoolsDetailsActivity's layout into the activity's fields, and routes taps
 * on six of them to target.onViewClicked. The constructor does the lookups. Each required lookup
 * fails with its description string if the id is missing or the view has the wrong type. The six
 * clickable views are also kept in this object's own fields, so unbind can detach their listeners.
 * Call unbind only once, after the activity is done with its views. It nulls every bound field and
 * throws if the bindings were already cleared.
 */
package com.welvavia.program.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvavia.program.R;
import com.welvavia.program.view.VerticalScrollView;

public class SchoolsDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. Null afterwards is the "already cleared" marker checked in
   * unbind.
   */
  private SchoolsDetailsActivity target;

  /**
   * Each of these six View fields keeps one clickable view. unbind needs them because the target's
   * fields are nulled first, and each listener captures target, so the listener must be removed to
   * release the activity.
   */
  private View view2131296476;

  private View view2131296340;

  private View view2131296470;

  private View view2131296477;

  private View view2131296481;

  private View view2131296478;

  @UiThread
  public SchoolsDetailsActivity_ViewBinding(SchoolsDetailsActivity target) {
    // The decor view is used as the search root, so setContentView must already have run, or every
    // required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolsDetailsActivity_ViewBinding(final SchoolsDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one step. The quoted text only feeds the error message when the view is
    // absent or not a TextView.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_schools_tips = Utils.findRequiredViewAsType(source, R.id.tv_schools_tips, "field 'tv_schools_tips'", TextView.class);
    target.tv_book_process_num = Utils.findRequiredViewAsType(source, R.id.tv_book_process_num, "field 'tv_book_process_num'", TextView.class);
    target.tv_persion_num = Utils.findRequiredViewAsType(source, R.id.tv_persion_num, "field 'tv_persion_num'", TextView.class);
    target.tv_school_principal = Utils.findRequiredViewAsType(source, R.id.tv_school_principal, "field 'tv_school_principal'", TextView.class);
    target.tv_school_administrators = Utils.findRequiredViewAsType(source, R.id.tv_school_administrators, "field 'tv_school_administrators'", TextView.class);
    target.tv_schools_addres = Utils.findRequiredViewAsType(source, R.id.tv_schools_addres, "field 'tv_schools_addres'", TextView.class);
    target.tv_schools_introduce = Utils.findRequiredViewAsType(source, R.id.tv_schools_introduce, "field 'tv_schools_introduce'", TextView.class);
    target.sv_school_details = Utils.findRequiredViewAsType(source, R.id.sv_school_details, "field 'sv_school_details'", VerticalScrollView.class);
    target.srl_schools_details = Utils.findRequiredViewAsType(source, R.id.srl_schools_details, "field 'srl_schools_details'", SmartRefreshLayout.class);
    // For clickable views, finding and casting are split, so the uncast View can be stored and
    // given a listener. Its message names both the field and the handler method.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'onViewClicked'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageButton.class);
    view2131296476 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not run onViewClicked twice. All six listeners call the same method,
    // and the handler tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.but_schools_Donation, "field 'but_schools_Donation' and method 'onViewClicked'");
    target.but_schools_Donation = Utils.castView(view, R.id.but_schools_Donation, "field 'but_schools_Donation'", Button.class);
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.book_progress = Utils.findRequiredViewAsType(source, R.id.book_progress, "field 'book_progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.img_more, "field 'img_more' and method 'onViewClicked'");
    target.img_more = Utils.castView(view, R.id.img_more, "field 'img_more'", ImageView.class);
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_school_call, "field 'img_school_call' and method 'onViewClicked'");
    target.img_school_call = Utils.castView(view, R.id.img_school_call, "field 'img_school_call'", ImageView.class);
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_school_location, "field 'img_school_location' and method 'onViewClicked'");
    target.img_school_location = Utils.castView(view, R.id.img_school_location, "field 'img_school_location'", ImageView.class);
    view2131296481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_school_follow, "field 'img_school_follow' and method 'onViewClicked'");
    target.img_school_follow = Utils.castView(view, R.id.img_school_follow, "field 'img_school_follow'", ImageView.class);
    view2131296478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing. A second call
    // therefore hits the exception below instead of touching stale views.
    SchoolsDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_schools_tips = null;
    target.tv_book_process_num = null;
    target.tv_persion_num = null;
    target.tv_school_principal = null;
    target.tv_school_administrators = null;
    target.tv_schools_addres = null;
    target.tv_schools_introduce = null;
    target.sv_school_details = null;
    target.srl_schools_details = null;
    target.img_return = null;
    target.but_schools_Donation = null;
    target.book_progress = null;
    target.img_more = null;
    target.img_school_call = null;
    target.img_school_location = null;
    target.img_school_follow = null;

    // The stored views are used here because target.img_return and the other fields are already
    // null. Setting the listener to null drops the captured reference to the activity.
    view2131296476.setOnClickListener(null);
    view2131296476 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
    view2131296478.setOnClickListener(null);
    view2131296478 = null;
  }
}

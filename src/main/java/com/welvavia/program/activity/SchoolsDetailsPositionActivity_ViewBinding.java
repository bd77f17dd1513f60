/*
 * Looks up the views of SchoolsDetailsPositionActivity in a root view and stores them in the
 * activity's fields. It also routes clicks on four of those views to the activity's single
 * onViewClicked method. The one-argument constructor passes the window's decor view as that root,
 * and the two-argument constructor does the work. Each clickable view is also kept here so unbind
 * can later detach its listener. unbind nulls the same set of activity fields and leaves the
 * binding unusable afterwards.
 */
package com.welvavia.program.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.welvavia.program.R;
import com.welvavia.program.view.RoundAngleImageView;

public class SchoolsDetailsPositionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on the null value to detect a second
   * call.
   */
  private SchoolsDetailsPositionActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the same holds for the
   * three fields below.
   */
  private View llReturnView;
  private View llLocationView;
  private View llPrincipalsNameView;
  private View tvSchoolNavigationView;

  @UiThread
  public SchoolsDetailsPositionActivity_ViewBinding(SchoolsDetailsPositionActivity target) {
    // Binds against the whole window, so the activity's content view must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolsDetailsPositionActivity_ViewBinding(final SchoolsDetailsPositionActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup: if the id is absent from the source or the view is not a MapView, an
    // IllegalStateException naming the field is thrown, so the layout and the fields must stay in
    // step.
    target.mv_school = Utils.findRequiredViewAsType(source, R.id.mv_school, "field 'mv_school'", MapView.class);
    view = Utils.findRequiredView(source, R.id.ll_return, "field 'll_return' and method 'onViewClicked'");
    target.ll_return = Utils.castView(view, R.id.ll_return, "field 'll_return'", RelativeLayout.class);
    llReturnView = view;
    // The debouncing listener drops further clicks until the re-enable step posted after the first
    // click has run on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four bound clicks go to this one method, which has to tell the views apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'll_location' and method 'onViewClicked'");
    target.ll_location = Utils.castView(view, R.id.ll_location, "field 'll_location'", RelativeLayout.class);
    llLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_principals_name, "field 'll_principals_name' and method 'onViewClicked'");
    target.ll_principals_name = Utils.castView(view, R.id.ll_principals_name, "field 'll_principals_name'", LinearLayout.class);
    llPrincipalsNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener; navigation clicks are taken from tv_school_navigation further
    // down.
    target.ll_school_navigation = Utils.findRequiredViewAsType(source, R.id.ll_school_navigation, "field 'll_school_navigation'", LinearLayout.class);
    target.img_school_icons = Utils.findRequiredViewAsType(source, R.id.img_school_icons, "field 'img_school_icons'", RoundAngleImageView.class);
    target.tv_school_position_name = Utils.findRequiredViewAsType(source, R.id.tv_school_position_name, "field 'tv_school_position_name'", TextView.class);
    target.tv_school_position_info = Utils.findRequiredViewAsType(source, R.id.tv_school_position_info, "field 'tv_school_position_info'", TextView.class);
    target.tv_rincipal_name = Utils.findRequiredViewAsType(source, R.id.tv_rincipal_name, "field 'tv_rincipal_name'", TextView.class);
    target.tv_principals_name = Utils.findRequiredViewAsType(source, R.id.tv_principals_name, "field 'tv_principals_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_school_navigation, "field 'tv_school_navigation' and method 'onViewClicked'");
    target.tv_school_navigation = Utils.castView(view, R.id.tv_school_navigation, "field 'tv_school_navigation'", TextView.class);
    tvSchoolNavigationView = view;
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
    SchoolsDetailsPositionActivity target = this.target;
    // A second unbind stops here instead of reaching the listener fields, which are already null
    // by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so any later unbind call takes the guard above.
    this.target = null;

    target.mv_school = null;
    target.ll_return = null;
    target.ll_location = null;
    target.ll_principals_name = null;
    target.ll_school_navigation = null;
    target.img_school_icons = null;
    target.tv_school_position_name = null;
    target.tv_school_position_info = null;
    target.tv_rincipal_name = null;
    target.tv_principals_name = null;
    target.tv_school_navigation = null;

    // Listeners are removed before the view references are dropped, because each anonymous
    // listener holds the activity through its captured target.
    llReturnView.setOnClickListener(null);
    llReturnView = null;
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    llPrincipalsNameView.setOnClickListener(null);
    llPrincipalsNameView = null;
    tvSchoolNavigationView.setOnClickListener(null);
    tvSchoolNavigationView = null;
  }
}

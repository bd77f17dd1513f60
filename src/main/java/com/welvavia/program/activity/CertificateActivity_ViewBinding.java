/*
 * Binds the certificate screen's views by id into CertificateActivity's fields. It also connects
 * the return and share views to onViewClicked through click listeners that suppress rapid repeats.
 * The binding must be created after setContentView, because the required lookups fail when an id
 * is missing. unbind clears every field and listener so that the views no longer lead back to the
 * activity.
 */
package com.welvavia.program.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvavia.program.R;

public class CertificateActivity_ViewBinding implements Unbinder {
  private CertificateActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View imgReturnView;
  private View butShareCertificateView;

  @UiThread
  public CertificateActivity_ViewBinding(CertificateActivity target) {
    // Searches the activity's whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CertificateActivity_ViewBinding(final CertificateActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_donation = Utils.findRequiredViewAsType(source, R.id.tv_donation, "field 'tv_donation'", TextView.class);
    target.tv_user_cname = Utils.findRequiredViewAsType(source, R.id.tv_user_cname, "field 'tv_user_cname'", TextView.class);
    target.tv_certificate_content = Utils.findRequiredViewAsType(source, R.id.tv_certificate_content, "field 'tv_certificate_content'", TextView.class);
    target.tv_cachet_name = Utils.findRequiredViewAsType(source, R.id.tv_cachet_name, "field 'tv_cachet_name'", TextView.class);
    target.tv_certificate_time = Utils.findRequiredViewAsType(source, R.id.tv_certificate_time, "field 'tv_certificate_time'", TextView.class);
    target.tv_certificate_code = Utils.findRequiredViewAsType(source, R.id.tv_certificate_code, "field 'tv_certificate_code'", TextView.class);
    View view;
    // Looked up as a plain View first, so that reference can be stored for unbinding before it is
    // cast to its field type.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'onViewClicked'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageButton.class);
    imgReturnView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
    // forwarding a click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.img_certificate_bk = Utils.findRequiredViewAsType(source, R.id.img_certificate_bk, "field 'img_certificate_bk'", ImageView.class);
    target.img_app_code = Utils.findRequiredViewAsType(source, R.id.img_app_code, "field 'img_app_code'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.but_share_certificate, "field 'but_share_certificate' and method 'onViewClicked'");
    target.but_share_certificate = Utils.castView(view, R.id.but_share_certificate, "field 'but_share_certificate'", Button.class);
    butShareCertificateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl_certificate = Utils.findRequiredViewAsType(source, R.id.rl_certificate, "field 'rl_certificate'", RelativeLayout.class);
    // The layout id headerview is bound to the field rl_titlebar_top.
    target.rl_titlebar_top = Utils.findRequiredViewAsType(source, R.id.headerview, "field 'rl_titlebar_top'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificateActivity target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_donation = null;
    target.tv_user_cname = null;
    target.tv_certificate_content = null;
    target.tv_cachet_name = null;
    target.tv_certificate_time = null;
    target.tv_certificate_code = null;
    target.img_return = null;
    target.img_certificate_bk = null;
    target.img_app_code = null;
    target.but_share_certificate = null;
    target.rl_certificate = null;
    target.rl_titlebar_top = null;

    // Removing the listeners drops their captured reference to the activity.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    butShareCertificateView.setOnClickListener(null);
    butShareCertificateView = null;
  }
}

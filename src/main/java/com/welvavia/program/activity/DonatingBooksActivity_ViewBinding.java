/*
 * Connects DonatingBooksActivity's fields to the views in a given root and routes clicks on four
 * of them to onViewClicked. The constructor looks up each required view, assigns it to the
 * matching field, and for the four clickable ones keeps a reference and attaches a click listener.
 * unbind reverses this: it clears the target's fields and detaches the listeners, and it can run
 * only once.
 */
package com.welvavia.program.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvavia.program.R;
import com.welvavia.program.view.HeaderGridView;

public class DonatingBooksActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private DonatingBooksActivity target;

  /**
   * The four clickable views are kept so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View tvConfirmBookNumView;

  private View llButConfirmView;

  private View llBookWholeChoiceView;

  private View imgReturnView;

  @UiThread
  public DonatingBooksActivity_ViewBinding(DonatingBooksActivity target) {
    // With no root given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DonatingBooksActivity_ViewBinding(final DonatingBooksActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Clickable views are found and cast in two steps so the same View can be stored in the field
    // and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_confirm_book_num, "field 'tv_confirm_book_num' and method 'onViewClicked'");
    target.tv_confirm_book_num = Utils.castView(view, R.id.tv_confirm_book_num, "field 'tv_confirm_book_num'", TextView.class);
    tvConfirmBookNumView = view;
    // Butter Knife's DebouncingOnClickListener filters rapid repeat clicks before passing one on
    // to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_school_book_num = Utils.findRequiredViewAsType(source, R.id.tv_school_book_num, "field 'tv_school_book_num'", TextView.class);
    target.tv_no_book = Utils.findRequiredViewAsType(source, R.id.tv_no_book, "field 'tv_no_book'", TextView.class);
    target.tv_no_books = Utils.findRequiredViewAsType(source, R.id.tv_no_books, "field 'tv_no_books'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_but_confirm, "field 'll_but_confirm' and method 'onViewClicked'");
    target.ll_but_confirm = Utils.castView(view, R.id.ll_but_confirm, "field 'll_but_confirm'", LinearLayout.class);
    llButConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_book_whole_layout = Utils.findRequiredViewAsType(source, R.id.ll_book_whole_layout, "field 'll_book_whole_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_book_whole_choice, "field 'll_book_whole_choice' and method 'onViewClicked'");
    target.ll_book_whole_choice = Utils.castView(view, R.id.ll_book_whole_choice, "field 'll_book_whole_choice'", LinearLayout.class);
    llBookWholeChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_book_foot = Utils.findRequiredViewAsType(source, R.id.ll_book_foot, "field 'll_book_foot'", LinearLayout.class);
    target.ck_books_whole_choice = Utils.findRequiredViewAsType(source, R.id.ck_books_whole_choice, "field 'ck_books_whole_choice'", CheckBox.class);
    target.srl_book_donation = Utils.findRequiredViewAsType(source, R.id.srl_book_donation, "field 'srl_book_donation'", SmartRefreshLayout.class);
    target.gv_book_donation = Utils.findRequiredViewAsType(source, R.id.gv_book_donation, "field 'gv_book_donation'", HeaderGridView.class);
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'onViewClicked'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageButton.class);
    imgReturnView = view;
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
    DonatingBooksActivity target = this.target;
    // A second unbind throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once nulled, any access to these fields from the activity gives a NullPointerException.
    target.tv_title = null;
    target.tv_confirm_book_num = null;
    target.tv_school_book_num = null;
    target.tv_no_book = null;
    target.tv_no_books = null;
    target.ll_but_confirm = null;
    target.ll_book_whole_layout = null;
    target.ll_book_whole_choice = null;
    target.ll_book_foot = null;
    target.ck_books_whole_choice = null;
    target.srl_book_donation = null;
    target.gv_book_donation = null;
    target.img_return = null;

    // Listeners are removed so the views no longer call into the released target.
    tvConfirmBookNumView.setOnClickListener(null);
    tvConfirmBookNumView = null;
    llButConfirmView.setOnClickListener(null);
    llButConfirmView = null;
    llBookWholeChoiceView.setOnClickListener(null);
    llBookWholeChoiceView = null;
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
  }
}

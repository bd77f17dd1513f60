/*
 * Binds BookDetailsActivity's views by id from a source view and clears them again. The
 * one-argument constructor uses the window's decor view as the source. The two-argument
 * constructor looks up each required view, fails on a missing id or wrong type, stores the view in
 * the activity's field and routes return-button clicks through a debouncing listener to
 * onViewClicked. unbind nulls those fields and the listener and can run only once.
 */
package com.welvavia.program.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvavia.program.R;

public class BookDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses it to detect a second call.
   */
  private BookDetailsActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View imgReturnView;

  @UiThread
  public BookDetailsActivity_ViewBinding(BookDetailsActivity target) {
    // The decor view contains the whole content view, so every id set by setContentView can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookDetailsActivity_ViewBinding(final BookDetailsActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_book_details_name = Utils.findRequiredViewAsType(source, R.id.tv_book_details_name, "field 'tv_book_details_name'", TextView.class);
    target.tv_book_details_author = Utils.findRequiredViewAsType(source, R.id.tv_book_details_author, "field 'tv_book_details_author'", TextView.class);
    target.tv_book_details_press = Utils.findRequiredViewAsType(source, R.id.tv_book_details_press, "field 'tv_book_details_press'", TextView.class);
    target.tv_book_market_value = Utils.findRequiredViewAsType(source, R.id.tv_book_market_value, "field 'tv_book_market_value'", TextView.class);
    target.tv_book_price = Utils.findRequiredViewAsType(source, R.id.tv_book_price, "field 'tv_book_price'", TextView.class);
    target.tv_book_details_press_time = Utils.findRequiredViewAsType(source, R.id.tv_book_details_press_time, "field 'tv_book_details_press_time'", TextView.class);
    View view;
    // Looked up as a plain View first because the same view is needed for both the field cast and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'onViewClicked'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageButton.class);
    imgReturnView = view;
    // The debouncing listener drops a second click that arrives before the main thread moves on.
    // The click is then passed to onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.img_book_ic = Utils.findRequiredViewAsType(source, R.id.img_book_ic, "field 'img_book_ic'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_book_loading, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailsActivity target = this.target;
    // A second unbind, or one after the bindings were cleared, fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_book_details_name = null;
    target.tv_book_details_author = null;
    target.tv_book_details_press = null;
    target.tv_book_market_value = null;
    target.tv_book_price = null;
    target.tv_book_details_press_time = null;
    target.img_return = null;
    target.img_book_ic = null;
    target.webView = null;

    // The listener holds the activity through the captured target, so it is removed before the
    // reference is dropped.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
  }
}

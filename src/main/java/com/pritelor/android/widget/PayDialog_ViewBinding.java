/*
 * Connects PayDialog's subTitle, payTime, cancel and confirm fields to views in the dialog's
 * window, and sends clicks on cancel and confirm to the dialog's OnClick. The binding keeps the
 * dialog and both clicked views so that unbind can later null the fields and detach the listeners,
 * and unbind works only once.
 */
package com.pritelor.android.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;

/**
 * Binds the views and listeners of PayDialog (written in the form ButterKnife 8.8.1 generates).
 */
public class PayDialog_ViewBinding implements Unbinder {
  private PayDialog target;

  private View cancelView;
  private View confirmView;

  @UiThread
  public PayDialog_ViewBinding(PayDialog target) {
    // The decor view is searched, so the dialog's content view must be set before binding, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayDialog_ViewBinding(final PayDialog target, View source) {
    this.target = target;

    View view;
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'subTitle'", TextView.class);
    target.payTime = Utils.findRequiredViewAsType(source, R.id.payTime, "field 'payTime'", TextView.class);
    // The description text is used only in the error raised when the id is missing. The view is
    // fetched untyped because it serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'OnClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    // Kept so unbind can detach the listener, which captures target.
    cancelView = view;
    // Both buttons share OnClick, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'OnClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayDialog target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subTitle = null;
    target.payTime = null;
    target.cancel = null;
    target.confirm = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

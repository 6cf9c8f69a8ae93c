/*
 * Connects TipsDialog's msg, btnLayout, confirm1, confirm and title fields to views in the
 * dialog's window, and sends clicks on confirm1, confirm and cancel1 to the one OnClick method.
 * cancel1 has a listener but no field, so unbind only detaches it. The binding holds the dialog
 * and the three clicked views until unbind clears them, and unbind can run only once.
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
 * Binds the views and listeners of TipsDialog (written in the form ButterKnife 8.8.1 generates).
 */
public class TipsDialog_ViewBinding implements Unbinder {
  private TipsDialog target;

  private View confirm1View;
  private View confirmView;
  private View cancel1View;

  @UiThread
  public TipsDialog_ViewBinding(TipsDialog target) {
    // Binding searches the decor view, so the content view must already be set, or a required view
    // is missing and the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TipsDialog_ViewBinding(final TipsDialog target, View source) {
    this.target = target;

    View view;
    target.msg = Utils.findRequiredViewAsType(source, R.id.message, "field 'msg'", TextView.class);
    // btnLayout is kept as a plain View because no cast type is asked for.
    target.btnLayout = Utils.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
    view = Utils.findRequiredView(source, R.id.confirm1, "field 'confirm1' and method 'OnClick'");
    target.confirm1 = Utils.castView(view, R.id.confirm1, "field 'confirm1'", TextView.class);
    confirm1View = view;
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
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Only the listener is bound here, so the description names the method alone.
    view = Utils.findRequiredView(source, R.id.cancel1, "method 'OnClick'");
    cancel1View = view;
    // Every listener calls the same OnClick, so that method must switch on the clicked view's id.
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
    TipsDialog target = this.target;
    // Calling unbind twice throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msg = null;
    target.btnLayout = null;
    target.confirm1 = null;
    target.confirm = null;
    target.title = null;

    confirm1View.setOnClickListener(null);
    confirm1View = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    // Detaching listeners drops the anonymous classes that still reference target.
    cancel1View.setOnClickListener(null);
    cancel1View = null;
  }
}

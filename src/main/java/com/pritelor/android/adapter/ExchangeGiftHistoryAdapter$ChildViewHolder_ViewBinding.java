/*
 * Binds the three TextView fields of ExchangeGiftHistoryAdapter's child row holder to views found
 * by id under the row's root view, and clears them again on unbind.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class ExchangeGiftHistoryAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private ExchangeGiftHistoryAdapter.ChildViewHolder target;

  @UiThread
  public ExchangeGiftHistoryAdapter$ChildViewHolder_ViewBinding(
      ExchangeGiftHistoryAdapter.ChildViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView; the quoted field name
    // is used in that error message.
    target.time = Utils.findRequiredViewAsType(source, R.id.child_time, "field 'time'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.child_title, "field 'title'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.child_detail, "field 'detail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeGiftHistoryAdapter.ChildViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.title = null;
    target.detail = null;
  }
}

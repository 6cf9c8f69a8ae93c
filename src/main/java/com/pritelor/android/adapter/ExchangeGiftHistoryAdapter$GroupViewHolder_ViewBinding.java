/*
 * Looks up the month-title TextView for ExchangeGiftHistoryAdapter's group row holder and releases
 * it on unbind.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class ExchangeGiftHistoryAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private ExchangeGiftHistoryAdapter.GroupViewHolder target;

  @UiThread
  public ExchangeGiftHistoryAdapter$GroupViewHolder_ViewBinding(
      ExchangeGiftHistoryAdapter.GroupViewHolder target, View source) {
    this.target = target;

    // Throws if the group layout has no group_name view or it is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeGiftHistoryAdapter.GroupViewHolder target = this.target;
    // A repeated unbind throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}

/*
 * Binds an ExchangeGiftAdapter.GroupViewHolder to its header view by looking up the name text view
 * by id. unbind clears that field and throws if it is called a second time.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class ExchangeGiftAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private ExchangeGiftAdapter.GroupViewHolder target;

  @UiThread
  public ExchangeGiftAdapter$GroupViewHolder_ViewBinding(ExchangeGiftAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeGiftAdapter.GroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}

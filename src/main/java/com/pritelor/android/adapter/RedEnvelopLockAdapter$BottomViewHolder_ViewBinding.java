/*
 * Wires the name, money and time TextViews of a lock-list detail row into its holder, and clears
 * them on unbind. Each lookup throws when the id is missing or the view has another type; unbind
 * works once and then throws IllegalStateException.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class RedEnvelopLockAdapter$BottomViewHolder_ViewBinding implements Unbinder {
  private RedEnvelopLockAdapter.BottomViewHolder target;

  @UiThread
  public RedEnvelopLockAdapter$BottomViewHolder_ViewBinding(RedEnvelopLockAdapter.BottomViewHolder target,
      View source) {
    this.target = target;

    // onBindViewHolder writes all three of these fields for every detail row, so the bottom row
    // layout must contain each id.
    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.item_money, "field 'money'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopLockAdapter.BottomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.money = null;
    target.time = null;
  }
}

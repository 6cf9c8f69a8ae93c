/*
 * Binds the header row's shareTitle TextView into TopViewHolder, which the adapter shows or hides
 * depending on whether anyone is listed; unbind clears it once.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class RedEnvelopLockAdapter$TopViewHolder_ViewBinding implements Unbinder {
  private RedEnvelopLockAdapter.TopViewHolder target;

  @UiThread
  public RedEnvelopLockAdapter$TopViewHolder_ViewBinding(RedEnvelopLockAdapter.TopViewHolder target, View source) {
    this.target = target;

    target.shareTitle = Utils.findRequiredViewAsType(source, R.id.item_share_title, "field 'shareTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopLockAdapter.TopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field makes any repeat unbind fail the check above.
    this.target = null;

    target.shareTitle = null;
  }
}

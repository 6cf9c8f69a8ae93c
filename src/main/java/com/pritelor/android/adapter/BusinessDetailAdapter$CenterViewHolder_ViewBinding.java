/*
 * Binds the CenterViewHolder's single activityTop field from its item view by id and nulls it
 * again in unbind.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class BusinessDetailAdapter$CenterViewHolder_ViewBinding implements Unbinder {
  private BusinessDetailAdapter.CenterViewHolder target;

  @UiThread
  public BusinessDetailAdapter$CenterViewHolder_ViewBinding(
      BusinessDetailAdapter.CenterViewHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks this id.
    target.activityTop = Utils.findRequiredView(source, R.id.activityTop, "field 'activityTop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetailAdapter.CenterViewHolder target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityTop = null;
  }
}

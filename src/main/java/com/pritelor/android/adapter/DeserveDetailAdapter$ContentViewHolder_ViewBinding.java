/*
 * Connects a content holder to its layout. The constructor looks up the required detail_content
 * view as a CustomWebView and stores it in the holder, and unbind clears that reference again.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.widget.CustomWebView;

public class DeserveDetailAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private DeserveDetailAdapter.ContentViewHolder target;

  @UiThread
  public DeserveDetailAdapter$ContentViewHolder_ViewBinding(DeserveDetailAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.detailContent = Utils.findRequiredViewAsType(source, R.id.detail_content, "field 'detailContent'", CustomWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeserveDetailAdapter.ContentViewHolder target = this.target;
    // A second unbind call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailContent = null;
  }
}

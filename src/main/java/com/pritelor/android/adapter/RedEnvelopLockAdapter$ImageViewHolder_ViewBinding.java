/*
 * Binds the avatar holder's imageView to the item_image view as a RoundedImageView and nulls it on
 * unbind.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.common.widget.roundedimageview.RoundedImageView;

public class RedEnvelopLockAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private RedEnvelopLockAdapter.ImageViewHolder target;

  @UiThread
  public RedEnvelopLockAdapter$ImageViewHolder_ViewBinding(RedEnvelopLockAdapter.ImageViewHolder target, View source) {
    this.target = target;

    // The type must match, because ImageViewHolder calls setCornerRadius on this field right after
    // binding; a view of another type here makes the lookup throw.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopLockAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}

/*
 * Binds the three views of a MoreViewHolder by id, each checked as a LinearLayout or TextView, and
 * nulls them in unbind, which throws if called a second time.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class BusinessDetailAdapter$MoreViewHolder_ViewBinding implements Unbinder {
  private BusinessDetailAdapter.MoreViewHolder target;

  @UiThread
  public BusinessDetailAdapter$MoreViewHolder_ViewBinding(
      BusinessDetailAdapter.MoreViewHolder target, View source) {
    this.target = target;

    target.bottomMore = Utils.findRequiredViewAsType(source, R.id.bottomMore, "field 'bottomMore'", LinearLayout.class);
    // imageLayout is the container the holder empties and refills with rows of thumbnails, so it
    // must be a LinearLayout.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.business_image, "field 'imageLayout'", LinearLayout.class);
    target.shopInfo = Utils.findRequiredViewAsType(source, R.id.business_info, "field 'shopInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetailAdapter.MoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomMore = null;
    target.imageLayout = null;
    target.shopInfo = null;
  }
}

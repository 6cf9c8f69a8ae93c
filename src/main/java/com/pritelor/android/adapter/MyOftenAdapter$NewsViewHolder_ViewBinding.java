/*
 * Fills the five view fields of a MyOftenAdapter.NewsViewHolder from an inflated row, then clears
 * them. Each lookup is by resource id under source, so the row layout must be inflated first.
 * unbind works only once per binding.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class MyOftenAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; a null here marks the bindings as already cleared.
   */
  private MyOftenAdapter.NewsViewHolder target;

  @UiThread
  public MyOftenAdapter$NewsViewHolder_ViewBinding(MyOftenAdapter.NewsViewHolder target,
      View source) {
    this.target = target;

    // contentLayout is a bare View, so no type is checked. The other four are checked as ImageView
    // or TextView, and a missing or mistyped view throws here.
    target.contentLayout = Utils.findRequiredView(source, R.id.item_often_contentLayout, "field 'contentLayout'");
    target.image = Utils.findRequiredViewAsType(source, R.id.item_often_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_often_name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.item_often_address, "field 'address'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.item_often_delete, "field 'delete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOftenAdapter.NewsViewHolder target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.image = null;
    target.name = null;
    target.address = null;
    target.delete = null;
  }
}

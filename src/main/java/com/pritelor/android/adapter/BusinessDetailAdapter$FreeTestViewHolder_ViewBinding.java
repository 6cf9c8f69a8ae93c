/*
 * Looks up the six views of a FreeTestViewHolder by id in its item view, assigning them to the
 * holder, and clears the same six fields in unbind. No listeners are installed here, so unbinding
 * only drops references.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class BusinessDetailAdapter$FreeTestViewHolder_ViewBinding implements Unbinder {
  private BusinessDetailAdapter.FreeTestViewHolder target;

  @UiThread
  public BusinessDetailAdapter$FreeTestViewHolder_ViewBinding(
      BusinessDetailAdapter.FreeTestViewHolder target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredView(source, R.id.testItem_contentLayout, "field 'contentLayout'");
    // shopLayout is looked up untyped because the holder only hides it.
    target.shopLayout = Utils.findRequiredView(source, R.id.item_shopLayout, "field 'shopLayout'");
    target.title = Utils.findRequiredViewAsType(source, R.id.testItem_title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.testItem_price, "field 'price'", TextView.class);
    // The icon must be an AppCompatImageView in the layout, or the typed lookup throws.
    target.icon = Utils.findRequiredViewAsType(source, R.id.testItem_icon, "field 'icon'", AppCompatImageView.class);
    target.line = Utils.findRequiredView(source, R.id.testItem_bottom_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetailAdapter.FreeTestViewHolder target = this.target;
    // A second unbind throws since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.shopLayout = null;
    target.title = null;
    target.price = null;
    target.icon = null;
    target.line = null;
  }
}

/*
 * Fills the view fields of a MyListAdapter.DeserveViewHolder from an inflated goods row, then
 * clears them on request. The constructor looks up each field under source by resource id, so it
 * needs the row layout to be inflated first. unbind nulls the same sixteen fields and works only
 * once, because it marks the cleared state by dropping its target.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class MyListAdapter$DeserveViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards means the bindings are already
   * cleared.
   */
  private MyListAdapter.DeserveViewHolder target;

  @UiThread
  public MyListAdapter$DeserveViewHolder_ViewBinding(MyListAdapter.DeserveViewHolder target,
      View source) {
    this.target = target;

    // The plain lookup is used where the holder field is a bare View, so no type is checked. A
    // missing id fails here with an exception that names the field.
    target.contentLayout = Utils.findRequiredView(source, R.id.deserveItem_contentLayout, "field 'contentLayout'");
    // The typed lookups also check the found view against the given class. If a layout changes a
    // widget's type, the failure happens at bind time rather than at first use.
    target.image = Utils.findRequiredViewAsType(source, R.id.deserveItem_image, "field 'image'", ImageView.class);
    target.sellOut = Utils.findRequiredViewAsType(source, R.id.deserveItem_sellout, "field 'sellOut'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.deserveItem_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.item_distance, "field 'distance'", TextView.class);
    target.tagLayout = Utils.findRequiredView(source, R.id.deserveItem_tagLayout, "field 'tagLayout'");
    target.tag = Utils.findRequiredViewAsType(source, R.id.deserveItem_tag, "field 'tag'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.deserveItem_price, "field 'price'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.deserveItem_unit, "field 'unit'", TextView.class);
    // This row binds the resource named sideLayout; the chat row binds sidelayout, which is a
    // separate id.
    target.sideLayout = Utils.findRequiredViewAsType(source, R.id.sideLayout, "field 'sideLayout'", LinearLayout.class);
    target.move = Utils.findRequiredViewAsType(source, R.id.deserve_move, "field 'move'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.deserve_delete, "field 'delete'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.deserveItem_bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyListAdapter.DeserveViewHolder target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer holds the holder once unbind returns.
    this.target = null;

    target.contentLayout = null;
    target.image = null;
    target.sellOut = null;
    target.title = null;
    target.date = null;
    target.shopName = null;
    target.shopImage = null;
    target.distance = null;
    target.tagLayout = null;
    target.tag = null;
    target.price = null;
    target.unit = null;
    target.sideLayout = null;
    target.move = null;
    target.delete = null;
    target.bottomLine = null;
  }
}

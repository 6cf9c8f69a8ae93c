/*
 * Finds each view of a free-test list row by its resource id and stores it in the matching field
 * of the row holder. It fails as soon as a required view is missing. unbind later sets those
 * fields to null so the holder no longer refers to the row's views. The constructor fills the
 * holder first, and unbind may then run only once.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class MyFreeTestListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MyFreeTestListAdapter.ViewHolder target;

  @UiThread
  public MyFreeTestListAdapter$ViewHolder_ViewBinding(MyFreeTestListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has this id or if the view is not of the given
    // class; the quoted field name goes into that error message.
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.item_distance, "field 'distance'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.testItem_title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.testItem_price, "field 'price'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.testItem_image, "field 'image'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.testItem_icon, "field 'icon'", AppCompatImageView.class);
    // These four fields are plain View, so no type cast is checked for them.
    target.line = Utils.findRequiredView(source, R.id.testItem_bottom_line, "field 'line'");
    target.used = Utils.findRequiredView(source, R.id.testItem_used, "field 'used'");
    target.layout = Utils.findRequiredView(source, R.id.testItem_layout, "field 'layout'");
    target.applying = Utils.findRequiredView(source, R.id.testItem_applying, "field 'applying'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFreeTestListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so unbind can never run twice for
    // the same holder.
    this.target = null;

    target.shopImage = null;
    target.date = null;
    target.shopName = null;
    target.distance = null;
    target.title = null;
    target.price = null;
    target.image = null;
    target.icon = null;
    target.line = null;
    target.used = null;
    target.layout = null;
    target.applying = null;
  }
}

/*
 * Binds the eight views of a free-test list row to FreeTestListAdapter.ViewHolder's fields by
 * resource id, and clears all of them on unbind so the holder no longer references the row's
 * views.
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

public class FreeTestListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FreeTestListAdapter.ViewHolder target;

  @UiThread
  public FreeTestListAdapter$ViewHolder_ViewBinding(FreeTestListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The ImageView and TextView lookups check the view type and throw with the quoted field name
    // if the id is missing or the type does not match.
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.item_distance, "field 'distance'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.testItem_title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.testItem_price, "field 'price'", TextView.class);
    // The icon must be an AppCompatImageView, matching the holder's field type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.testItem_icon, "field 'icon'", AppCompatImageView.class);
    // The bottom line is only required to exist; it is kept as a plain View with no type check.
    target.line = Utils.findRequiredView(source, R.id.testItem_bottom_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeTestListAdapter.ViewHolder target = this.target;
    // Unbind may run only once; the target is cleared before the fields so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopImage = null;
    target.date = null;
    target.shopName = null;
    target.distance = null;
    target.title = null;
    target.price = null;
    target.icon = null;
    target.line = null;
  }
}

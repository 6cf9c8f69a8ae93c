/*
 * Connects a HomeDataAdapter.ShopInfoViewHolder to the shop header views of a list item. The
 * adapter binds it on all four of its item layouts, so each of those layouts needs these four ids
 * or the lookups below throw.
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

// Generated code from Butter Knife. Do not modify!
public class HomeDataAdapter$ShopInfoViewHolder_ViewBinding implements Unbinder {
  private HomeDataAdapter.ShopInfoViewHolder target;

  @UiThread
  public HomeDataAdapter$ShopInfoViewHolder_ViewBinding(HomeDataAdapter.ShopInfoViewHolder target,
      View source) {
    this.target = target;

    // Each call throws when its id is absent under source, and it casts the found view to
    // ImageView or TextView.
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.item_distance, "field 'distance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDataAdapter.ShopInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a repeated unbind() fails at the check above.
    this.target = null;

    target.shopImage = null;
    target.date = null;
    target.shopName = null;
    target.distance = null;
  }
}

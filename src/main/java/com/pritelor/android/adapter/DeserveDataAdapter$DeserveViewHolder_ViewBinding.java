/*
 * Looks up each required child view of a listing row by resource id and stores it in the matching
 * field of a DeserveDataAdapter.DeserveViewHolder, then clears those fields in unbind. A missing
 * id or a view of the wrong class makes the lookup fail, and the quoted field name is used in that
 * failure message. unbind works only once: it drops its target first and throws
 * IllegalStateException on any later call.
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

public class DeserveDataAdapter$DeserveViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set to null by unbind, which is how a repeated unbind is detected.
   */
  private DeserveDataAdapter.DeserveViewHolder target;

  @UiThread
  public DeserveDataAdapter$DeserveViewHolder_ViewBinding(DeserveDataAdapter.DeserveViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.deserveItem_image, "field 'image'", ImageView.class);
    target.sellOut = Utils.findRequiredViewAsType(source, R.id.deserveItem_sellout, "field 'sellOut'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.deserveItem_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.item_distance, "field 'distance'", TextView.class);
    // tagLayout and bottomLine are declared as plain View, so they are found without a type check.
    target.tagLayout = Utils.findRequiredView(source, R.id.deserveItem_tagLayout, "field 'tagLayout'");
    target.tag = Utils.findRequiredViewAsType(source, R.id.deserveItem_tag, "field 'tag'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.deserveItem_price, "field 'price'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.deserveItem_unit, "field 'unit'", TextView.class);
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.deserveItem_bottom_line, "field 'bottomLine'");
  }

  @CallSuper
  @Override
  public void unbind() {
    DeserveDataAdapter.DeserveViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so only the first unbind gets past
    // the check above.
    this.target = null;

    target.image = null;
    target.sellOut = null;
    target.title = null;
    target.date = null;
    target.shopName = null;
    target.distance = null;
    target.tagLayout = null;
    target.tag = null;
    target.price = null;
    target.unit = null;
    target.shopImage = null;
    target.bottomLine = null;
  }
}

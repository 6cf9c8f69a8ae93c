/*
 * Fills the DeserveViewHolder's eleven view fields from its item view by id, checking the class of
 * each typed lookup, and clears all eleven in unbind. No listeners are attached here; the holder
 * sets its click listener while binding data. unbind may run once per binding object; a second
 * call throws.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class BusinessDetailAdapter$DeserveViewHolder_ViewBinding implements Unbinder {
  private BusinessDetailAdapter.DeserveViewHolder target;

  @UiThread
  public BusinessDetailAdapter$DeserveViewHolder_ViewBinding(
      BusinessDetailAdapter.DeserveViewHolder target, View source) {
    this.target = target;

    // Untyped lookups return a plain View; findRequiredViewAsType also casts and throws when the
    // view's class does not match, naming the field in the message.
    target.contentLayout = Utils.findRequiredView(source, R.id.deserveItem_contentLayout, "field 'contentLayout'");
    target.image = Utils.findRequiredViewAsType(source, R.id.deserveItem_image, "field 'image'", ImageView.class);
    target.sellOut = Utils.findRequiredViewAsType(source, R.id.deserveItem_sellout, "field 'sellOut'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.deserveItem_title, "field 'title'", TextView.class);
    // item_shopLayout is an id also used by the ticket and free-trial bindings; each lookup
    // searches only its own item view, so the ids do not clash.
    target.shopLayout = Utils.findRequiredViewAsType(source, R.id.item_shopLayout, "field 'shopLayout'", RelativeLayout.class);
    target.imgLayout = Utils.findRequiredView(source, R.id.deserveItem_imgLayout, "field 'imgLayout'");
    target.tagLayout = Utils.findRequiredView(source, R.id.deserveItem_tagLayout, "field 'tagLayout'");
    target.tag = Utils.findRequiredViewAsType(source, R.id.deserveItem_tag, "field 'tag'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.deserveItem_price, "field 'price'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.deserveItem_unit, "field 'unit'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.deserveItem_bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetailAdapter.DeserveViewHolder target = this.target;
    // target is nulled before the fields so a repeated call fails fast rather than touching a
    // holder that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.image = null;
    target.sellOut = null;
    target.title = null;
    target.shopLayout = null;
    target.imgLayout = null;
    target.tagLayout = null;
    target.tag = null;
    target.price = null;
    target.unit = null;
    target.bottomLine = null;
  }
}

/*
 * Wires the views of one ticket list row into a TicketListAdapter.ViewHolder. The constructor
 * finds each view under the row's root by id and stores it in the matching holder field. Unbind
 * then drops the holder and nulls every field the constructor filled. The target field is the only
 * shared state: it is set on construction and cleared on the first unbind, so unbind can run only
 * once per binding.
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
import com.pritelor.android.widget.couponview.CouponView;

public class TicketListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it becomes null after unbind, which is how a second unbind call is
   * detected.
   */
  private TicketListAdapter.ViewHolder target;

  @UiThread
  public TicketListAdapter$ViewHolder_ViewBinding(TicketListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws if the id is absent from source, or, for
    // the AsType calls, if the view is not of the given class. The quoted field name goes into
    // that error message.
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.item_distance, "field 'distance'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.ticketItem_title, "field 'title'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_topLayout, "field 'topLayout'", CouponView.class);
    target.topPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_topPrice, "field 'topPrice'", TextView.class);
    target.fullOrder = Utils.findRequiredViewAsType(source, R.id.ticketItem_fullOrder, "field 'fullOrder'", TextView.class);
    target.useDate = Utils.findRequiredViewAsType(source, R.id.ticketItem_useDate, "field 'useDate'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomLayout, "field 'bottomLayout'", CouponView.class);
    target.bottomPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomPrice, "field 'bottomPrice'", TextView.class);
    // These five are kept as plain View, so only their presence is checked, not their type.
    target.leftCircle = Utils.findRequiredView(source, R.id.ticketItem_left_circle, "field 'leftCircle'");
    target.rightCircle = Utils.findRequiredView(source, R.id.ticketItem_right_circle, "field 'rightCircle'");
    target.choose = Utils.findRequiredView(source, R.id.ticketItem_choose, "field 'choose'");
    target.lineSpace = Utils.findRequiredView(source, R.id.ticketItem_line_space, "field 'lineSpace'");
    target.line = Utils.findRequiredView(source, R.id.ticketItem_bottom_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopImage = null;
    target.date = null;
    target.shopName = null;
    target.distance = null;
    target.title = null;
    target.topLayout = null;
    target.topPrice = null;
    target.fullOrder = null;
    target.useDate = null;
    target.bottomLayout = null;
    target.bottomPrice = null;
    target.leftCircle = null;
    target.rightCircle = null;
    target.choose = null;
    target.lineSpace = null;
    target.line = null;
  }
}

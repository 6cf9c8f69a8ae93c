/*
 * Binds the views of one ticket list row to the fields of a MyTicketListAdapter.ViewHolder, and
 * clears them again. The constructor looks up each view by id in the row's root view and stores it
 * on the holder. unbind nulls every field and may run only once per binding, since a second call
 * finds the target already cleared and throws.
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

public class MyTicketListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. It is set in the constructor and nulled by unbind, which
   * treats null as the sign that the bindings are gone.
   */
  private MyTicketListAdapter.ViewHolder target;

  @UiThread
  public MyTicketListAdapter$ViewHolder_ViewBinding(MyTicketListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source by id and casts the view to the given class. The quoted text
    // names the field in the exception ButterKnife raises when the view is missing or of another
    // type, so the layout must contain every id below.
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.item_distance, "field 'distance'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.ticketItem_title, "field 'title'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_topLayout, "field 'topLayout'", CouponView.class);
    target.topPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_topPrice, "field 'topPrice'", TextView.class);
    target.fullOrder = Utils.findRequiredViewAsType(source, R.id.ticketItem_fullOrder, "field 'fullOrder'", TextView.class);
    target.useDate = Utils.findRequiredViewAsType(source, R.id.ticketItem_useDate, "field 'useDate'", TextView.class);
    // Views that are only shown or hidden are fetched as plain View, without a type cast.
    target.topUsed = Utils.findRequiredView(source, R.id.ticketItem_topUsed, "field 'topUsed'");
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomLayout, "field 'bottomLayout'", CouponView.class);
    target.bottomPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomPrice, "field 'bottomPrice'", TextView.class);
    target.bottomUsed = Utils.findRequiredView(source, R.id.ticketItem_bottomUsed, "field 'bottomUsed'");
    target.leftCircle = Utils.findRequiredView(source, R.id.ticketItem_left_circle, "field 'leftCircle'");
    target.rightCircle = Utils.findRequiredView(source, R.id.ticketItem_right_circle, "field 'rightCircle'");
    target.choose = Utils.findRequiredView(source, R.id.ticketItem_choose, "field 'choose'");
    target.lineSpace = Utils.findRequiredView(source, R.id.ticketItem_line_space, "field 'lineSpace'");
    target.line = Utils.findRequiredView(source, R.id.ticketItem_bottom_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first so the field can be cleared before the holder's fields
    // are nulled.
    MyTicketListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the row's views be collected even while the holder itself
    // stays reachable.
    target.shopImage = null;
    target.date = null;
    target.shopName = null;
    target.distance = null;
    target.title = null;
    target.topLayout = null;
    target.topPrice = null;
    target.fullOrder = null;
    target.useDate = null;
    target.topUsed = null;
    target.bottomLayout = null;
    target.bottomPrice = null;
    target.bottomUsed = null;
    target.leftCircle = null;
    target.rightCircle = null;
    target.choose = null;
    target.lineSpace = null;
    target.line = null;
  }
}

/*
 * Looks up the fourteen views of a TicketViewHolder by id and assigns them to the holder, then
 * nulls all fourteen in unbind. The two coupon panels must be CouponView instances and the title,
 * price, limit and date views TextViews; the circles, choose marker, spacer and divider stay plain
 * Views. No listeners are attached, so unbinding only drops references, and unbind throws on a
 * second call.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.widget.couponview.CouponView;

public class BusinessDetailAdapter$TicketViewHolder_ViewBinding implements Unbinder {
  private BusinessDetailAdapter.TicketViewHolder target;

  @UiThread
  public BusinessDetailAdapter$TicketViewHolder_ViewBinding(
      BusinessDetailAdapter.TicketViewHolder target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredView(source, R.id.ticketItem_contentLayout, "field 'contentLayout'");
    target.shopLayout = Utils.findRequiredView(source, R.id.item_shopLayout, "field 'shopLayout'");
    target.title = Utils.findRequiredViewAsType(source, R.id.ticketItem_title, "field 'title'", TextView.class);
    // CouponView is the app's own widget; the typed lookup throws if the layout declares another
    // class for this id.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_topLayout, "field 'topLayout'", CouponView.class);
    target.topPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_topPrice, "field 'topPrice'", TextView.class);
    target.fullOrder = Utils.findRequiredViewAsType(source, R.id.ticketItem_fullOrder, "field 'fullOrder'", TextView.class);
    target.useDate = Utils.findRequiredViewAsType(source, R.id.ticketItem_useDate, "field 'useDate'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomLayout, "field 'bottomLayout'", CouponView.class);
    target.bottomPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomPrice, "field 'bottomPrice'", TextView.class);
    target.leftCircle = Utils.findRequiredView(source, R.id.ticketItem_left_circle, "field 'leftCircle'");
    target.rightCircle = Utils.findRequiredView(source, R.id.ticketItem_right_circle, "field 'rightCircle'");
    target.choose = Utils.findRequiredView(source, R.id.ticketItem_choose, "field 'choose'");
    // lineSpace is only handed to TicketUtil helpers by the holder, so it is looked up untyped.
    target.lineSpace = Utils.findRequiredView(source, R.id.ticketItem_line_space, "field 'lineSpace'");
    target.line = Utils.findRequiredView(source, R.id.ticketItem_bottom_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetailAdapter.TicketViewHolder target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.shopLayout = null;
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

/*
 * Connects a HomeDataAdapter.TicketViewHolder to the thirteen views of a ticket list item. The
 * constructor stores each looked-up view on the holder, and unbind() nulls every one again. The
 * top and bottom parts of the ticket are bound as CouponView, the app's own widget type.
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

// Generated code from Butter Knife. Do not modify!
public class HomeDataAdapter$TicketViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is null after unbind(), which the check in unbind() relies on.
   */
  private HomeDataAdapter.TicketViewHolder target;

  @UiThread
  public HomeDataAdapter$TicketViewHolder_ViewBinding(HomeDataAdapter.TicketViewHolder target,
      View source) {
    this.target = target;

    // Every lookup throws when the id is missing under source, with the quoted field name in the
    // message, so the ticket layout must define all thirteen ids.
    target.contentLayout = Utils.findRequiredView(source, R.id.ticketItem_contentLayout, "field 'contentLayout'");
    target.title = Utils.findRequiredViewAsType(source, R.id.ticketItem_title, "field 'title'", TextView.class);
    // The cast to CouponView makes a layout that uses a plain container here fail at bind time.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_topLayout, "field 'topLayout'", CouponView.class);
    target.topPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_topPrice, "field 'topPrice'", TextView.class);
    target.fullOrder = Utils.findRequiredViewAsType(source, R.id.ticketItem_fullOrder, "field 'fullOrder'", TextView.class);
    target.useDate = Utils.findRequiredViewAsType(source, R.id.ticketItem_useDate, "field 'useDate'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomLayout, "field 'bottomLayout'", CouponView.class);
    target.bottomPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomPrice, "field 'bottomPrice'", TextView.class);
    // These five are bound as plain View because the holder only toggles their visibility or
    // layout weight.
    target.leftCircle = Utils.findRequiredView(source, R.id.ticketItem_left_circle, "field 'leftCircle'");
    target.rightCircle = Utils.findRequiredView(source, R.id.ticketItem_right_circle, "field 'rightCircle'");
    target.choose = Utils.findRequiredView(source, R.id.ticketItem_choose, "field 'choose'");
    target.lineSpace = Utils.findRequiredView(source, R.id.ticketItem_line_space, "field 'lineSpace'");
    target.line = Utils.findRequiredView(source, R.id.ticketItem_bottom_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDataAdapter.TicketViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before the fields makes a second unbind() throw rather than run again.
    this.target = null;

    target.contentLayout = null;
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

/*
 * Connects a HomeDataAdapter.RedActivityViewHolder to the views of one red-envelope list item. The
 * constructor stores five views looked up under the root on the holder, and unbind() nulls them
 * again.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

// Generated code from Butter Knife. Do not modify!
public class HomeDataAdapter$RedActivityViewHolder_ViewBinding implements Unbinder {
  private HomeDataAdapter.RedActivityViewHolder target;

  @UiThread
  public HomeDataAdapter$RedActivityViewHolder_ViewBinding(HomeDataAdapter.RedActivityViewHolder target,
      View source) {
    this.target = target;

    // A missing id throws, and the message names the field. Title, price and unit must also be
    // TextViews, because the AsType lookups cast to that class.
    target.contentLayout = Utils.findRequiredView(source, R.id.redItem_contentLayout, "field 'contentLayout'");
    target.title = Utils.findRequiredViewAsType(source, R.id.redItem_title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.redItem_price, "field 'price'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.redItem_unit, "field 'unit'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.redItem_bottom_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDataAdapter.RedActivityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes a second unbind() throw.
    this.target = null;

    target.contentLayout = null;
    target.title = null;
    target.price = null;
    target.unit = null;
    target.line = null;
  }
}

/*
 * Connects a HomeDataAdapter.FreeTestViewHolder to the views of one free-test list item. The
 * constructor stores five views looked up under the root on the holder, and unbind() nulls them
 * again.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

// Generated code from Butter Knife. Do not modify!
public class HomeDataAdapter$FreeTestViewHolder_ViewBinding implements Unbinder {
  private HomeDataAdapter.FreeTestViewHolder target;

  @UiThread
  public HomeDataAdapter$FreeTestViewHolder_ViewBinding(HomeDataAdapter.FreeTestViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source. The icon must also be an
    // AppCompatImageView, because findRequiredViewAsType casts to that class.
    target.contentLayout = Utils.findRequiredView(source, R.id.testItem_contentLayout, "field 'contentLayout'");
    target.title = Utils.findRequiredViewAsType(source, R.id.testItem_title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.testItem_price, "field 'price'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.testItem_icon, "field 'icon'", AppCompatImageView.class);
    target.line = Utils.findRequiredView(source, R.id.testItem_bottom_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDataAdapter.FreeTestViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes a second unbind() throw instead of silently repeating.
    this.target = null;

    target.contentLayout = null;
    target.title = null;
    target.price = null;
    target.icon = null;
    target.line = null;
  }
}

/*
 * Connects a BottomViewHolder to its item view: the constructor looks up each required child by
 * id, stores it in the holder's fields, and wires the toggle's checked changes to OnChecked and
 * navigation-button clicks to OnClick. unbind reverses this by nulling the holder fields and
 * detaching both listeners, so the two listened-to views are also kept in this object's own
 * fields. Construct once per holder and call unbind at most once.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class BusinessDetailAdapter$BottomViewHolder_ViewBinding implements Unbinder {
  private BusinessDetailAdapter.BottomViewHolder target;

  /**
   * Keeps the toggle view so unbind can still remove its checked-change listener after the
   * holder's toggle field has been nulled.
   */
  private View view2131755743;

  /**
   * Keeps the navigation view, which has no holder field, so unbind can clear its click listener.
   */
  private View view2131755185;

  @UiThread
  public BusinessDetailAdapter$BottomViewHolder_ViewBinding(
      final BusinessDetailAdapter.BottomViewHolder target, View source) {
    this.target = target;

    View view;
    target.toggleLayout = Utils.findRequiredView(source, R.id.toggleLayout, "field 'toggleLayout'");
    // One lookup serves both the field and the listener; findRequiredView throws if the id is
    // missing from the layout, with the description string in the message.
    view = Utils.findRequiredView(source, R.id.business_toggle, "field 'toggle' and method 'OnChecked'");
    target.toggle = Utils.castView(view, R.id.business_toggle, "field 'toggle'", ToggleButton.class);
    view2131755743 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnChecked(p1);
      }
    });
    target.bottomTop = Utils.findRequiredView(source, R.id.bottomTop, "field 'bottomTop'");
    target.bottomInfo = Utils.findRequiredViewAsType(source, R.id.bottomInfo, "field 'bottomInfo'", LinearLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.business_address, "field 'address'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.business_time, "field 'time'", TextView.class);
    target.bottomEmpty = Utils.findRequiredViewAsType(source, R.id.business_bottom_empty, "field 'bottomEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.business_navigation, "method 'OnClick'");
    view2131755185 = view;
    // DebouncingOnClickListener swallows rapid repeat taps, so a quick double tap reaches OnClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetailAdapter.BottomViewHolder target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggleLayout = null;
    target.toggle = null;
    target.bottomTop = null;
    target.bottomInfo = null;
    target.address = null;
    target.time = null;
    target.bottomEmpty = null;

    ((CompoundButton) view2131755743).setOnCheckedChangeListener(null);
    view2131755743 = null;
    view2131755185.setOnClickListener(null);
    view2131755185 = null;
  }
}

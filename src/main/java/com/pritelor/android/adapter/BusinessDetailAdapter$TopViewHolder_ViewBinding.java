/*
 * Binds a TopViewHolder to its item view: it finds the photo, add button, name and tab views by id
 * and routes clicks on the add button, through a debouncing listener, to the holder's onClick.
 * unbind nulls the five fields and removes that listener, keeping its own reference to the button
 * for that step. Only one unbind is allowed.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class BusinessDetailAdapter$TopViewHolder_ViewBinding implements Unbinder {
  private BusinessDetailAdapter.TopViewHolder target;

  /**
   * Held separately because target.add is nulled before the listener is removed in unbind.
   */
  private View view2131755760;

  @UiThread
  public BusinessDetailAdapter$TopViewHolder_ViewBinding(
      final BusinessDetailAdapter.TopViewHolder target, View source) {
    this.target = target;

    View view;
    target.photo = Utils.findRequiredViewAsType(source, R.id.business_photo, "field 'photo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.business_add, "field 'add' and method 'onClick'");
    target.add = Utils.castView(view, R.id.business_add, "field 'add'", TextView.class);
    view2131755760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.business_name, "field 'name'", TextView.class);
    target.tabRootView = Utils.findRequiredViewAsType(source, R.id.business_tabLayout_rootView, "field 'tabRootView'", FrameLayout.class);
    // The TabLayout is required; the holder's constructor reads it right after binding to build
    // the tabs.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.business_tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetailAdapter.TopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo = null;
    target.add = null;
    target.name = null;
    target.tabRootView = null;
    target.tabLayout = null;

    view2131755760.setOnClickListener(null);
    view2131755760 = null;
  }
}

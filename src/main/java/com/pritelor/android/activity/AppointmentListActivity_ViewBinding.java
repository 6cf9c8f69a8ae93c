/*
 * Binds the tab strip and the custom view pager of the appointment list into the activity after
 * the base class binding, and clears both references on unbind; nothing here connects the tabs to
 * the pager.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.common.widget.CustomScrollViewPager;

/**
 * Binds the views of AppointmentListActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class AppointmentListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private AppointmentListActivity target;

  @UiThread
  public AppointmentListActivity_ViewBinding(AppointmentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppointmentListActivity_ViewBinding(AppointmentListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException, quoting the field description given here, when the
    // id is missing from the layout or the view is of another class.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.my_tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.my_viewpager, "field 'viewPager'", CustomScrollViewPager.class);
  }

  @Override
  public void unbind() {
    AppointmentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the check above.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    super.unbind();
  }
}

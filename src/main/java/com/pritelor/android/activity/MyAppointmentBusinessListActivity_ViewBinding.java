/*
 * Connects MyAppointmentBusinessListActivity's pull-to-refresh frame and list view fields to their
 * layout views. Both lookups throw if a view is missing or has the wrong type. unbind sets both
 * fields to null, fails if it was already called, and then releases the base binding.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.android.widget.SideSlipListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyAppointmentBusinessListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private MyAppointmentBusinessListActivity target;

  @UiThread
  public MyAppointmentBusinessListActivity_ViewBinding(MyAppointmentBusinessListActivity target) {
    // The window's decor view is used as the root for both lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAppointmentBusinessListActivity_ViewBinding(MyAppointmentBusinessListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.my_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.my_listView, "field 'mListView'", SideSlipListView.class);
  }

  @Override
  public void unbind() {
    MyAppointmentBusinessListActivity target = this.target;
    // Calling unbind a second time throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;

    super.unbind();
  }
}

/*
 * Looks up MyAppointmentListActivity's refresh layout and list view by id under a root view, after
 * the base binding has bound its own views. unbind clears both fields again.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.android.widget.SideSlipListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyAppointmentListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private MyAppointmentListActivity target;

  @UiThread
  public MyAppointmentListActivity_ViewBinding(MyAppointmentListActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAppointmentListActivity_ViewBinding(MyAppointmentListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.my_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.my_listView, "field 'mListView'", SideSlipListView.class);
  }

  @Override
  public void unbind() {
    MyAppointmentListActivity target = this.target;
    // A second unbind throws; target is cleared before the fields so that repeated calls are
    // caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;

    // The fields of this activity are released before the base class releases its own.
    super.unbind();
  }
}

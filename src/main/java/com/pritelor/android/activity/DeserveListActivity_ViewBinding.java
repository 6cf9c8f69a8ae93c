/*
 * Binds DeserveListActivity's three view fields to views found by id under a source view, using
 * ButterKnife's required lookups, which throw when an id is missing or the view has the wrong
 * type. unbind clears them again. The one-argument constructor uses the window's decor view as the
 * source.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DeserveListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private DeserveListActivity target;

  @UiThread
  public DeserveListActivity_ViewBinding(DeserveListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeserveListActivity_ViewBinding(DeserveListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.deserve_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.deserve_listView, "field 'mListView'", LoadMoreListView.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.deserve_filter_layout, "field 'filterLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DeserveListActivity target = this.target;
    // A second unbind call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;
    target.filterLayout = null;

    // This class's fields are cleared before the base binding's unbind runs.
    super.unbind();
  }
}

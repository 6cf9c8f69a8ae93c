/*
 * Connects DeserveFragment's view fields to the views in its layout. The constructor binds the
 * base class first, then looks up each required view by id, casting it where the field has a
 * concrete type. unbind clears the same fields before unbinding the base.
 */
package com.pritelor.android.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.fragment.PriteLorBaseFragment_ViewBinding;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DeserveFragment_ViewBinding extends PriteLorBaseFragment_ViewBinding {
  private DeserveFragment target;

  @UiThread
  public DeserveFragment_ViewBinding(DeserveFragment target, View source) {
    super(target, source);

    this.target = target;

    target.selectCity = Utils.findRequiredView(source, R.id.deserve_selectcity, "field 'selectCity'");
    target.cityName = Utils.findRequiredViewAsType(source, R.id.deserve_cityname, "field 'cityName'", TextView.class);
    target.qr = Utils.findRequiredView(source, R.id.deserve_qr, "field 'qr'");
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.deserve_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.deserve_listView, "field 'mListView'", LoadMoreListView.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.deserve_filter_layout, "field 'filterLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DeserveFragment target = this.target;
    // target doubles as the bound flag: it is cleared before the fields, so a repeated unbind
    // throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectCity = null;
    target.cityName = null;
    target.qr = null;
    target.ptrFrameLayout = null;
    target.mListView = null;
    target.filterLayout = null;

    super.unbind();
  }
}

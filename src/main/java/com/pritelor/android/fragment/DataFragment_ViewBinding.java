/*
 * Stores DataFragment's PtrClassicFrameLayout and LoadMoreListView, found by id under the view
 * passed in. Unbind clears both fields and then the base binding's. There is only the two-argument
 * constructor, so the caller supplies the root view.
 */
package com.pritelor.android.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.fragment.PriteLorBaseFragment_ViewBinding;
import com.pritelor.common.widget.LoadMoreListView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Binds the views of DataFragment (written in the form ButterKnife 8.8.1 generates).
 */
public class DataFragment_ViewBinding extends PriteLorBaseFragment_ViewBinding {
  private DataFragment target;

  @UiThread
  public DataFragment_ViewBinding(DataFragment target, View source) {
    super(target, source);

    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", LoadMoreListView.class);
  }

  @Override
  public void unbind() {
    DataFragment target = this.target;
    // A second unbind throws, because target is nulled here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;

    super.unbind();
  }
}

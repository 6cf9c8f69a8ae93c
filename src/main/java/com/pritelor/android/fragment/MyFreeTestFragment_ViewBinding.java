/*
 * Looks up the pull-to-refresh frame and the load-more list in the fragment's view and stores them
 * in its fields after the base binding's lookups; unbind clears them before the base unbinds.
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
 * Binds the views of MyFreeTestFragment (written in the form ButterKnife 8.8.1 generates).
 */
public class MyFreeTestFragment_ViewBinding extends PriteLorBaseFragment_ViewBinding {
  private MyFreeTestFragment target;

  @UiThread
  public MyFreeTestFragment_ViewBinding(MyFreeTestFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when source lacks this id or the view has another class, and
    // the quoted text names the field in that error.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", LoadMoreListView.class);
  }

  @Override
  public void unbind() {
    MyFreeTestFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.listView = null;

    // The base runs last here, just as it runs first in the constructor.
    super.unbind();
  }
}

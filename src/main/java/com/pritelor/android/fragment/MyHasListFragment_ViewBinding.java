/*
 * Looks up the fragment's pull-to-refresh frame and list view by id after the base class binds its
 * own views, and assigns them to the fragment's fields. unbind clears those fields and then defers
 * to the base class. After unbind, the binding keeps no reference to the fragment.
 */
package com.pritelor.android.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.fragment.PriteLorBaseFragment_ViewBinding;
import com.pritelor.android.widget.SideSlipListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyHasListFragment_ViewBinding extends PriteLorBaseFragment_ViewBinding {
  private MyHasListFragment target;

  @UiThread
  public MyHasListFragment_ViewBinding(MyHasListFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.my_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.my_listView, "field 'mListView'", SideSlipListView.class);
  }

  @Override
  public void unbind() {
    MyHasListFragment target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;

    super.unbind();
  }
}

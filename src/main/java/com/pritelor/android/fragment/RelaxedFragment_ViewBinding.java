/*
 * Binds RelaxedFragment's pull-to-refresh frame and list view from the root view, on top of the
 * bindings made by the base fragment's binding class. unbind clears these two fields and then runs
 * the base class's unbind.
 */
package com.pritelor.android.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.fragment.PriteLorBaseFragment_ViewBinding;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RelaxedFragment_ViewBinding extends PriteLorBaseFragment_ViewBinding {
  private RelaxedFragment target;

  @UiThread
  public RelaxedFragment_ViewBinding(RelaxedFragment target, View source) {
    // The base binding runs first, so the views that the base fragment owns are bound before this
    // class binds its own fields.
    super(target, source);

    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.relaxed_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.relaxed_listView, "field 'mListView'", LoadMoreListView.class);
  }

  @Override
  public void unbind() {
    RelaxedFragment target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;

    // This class's fields are cleared before the base class clears its own bindings.
    super.unbind();
  }
}

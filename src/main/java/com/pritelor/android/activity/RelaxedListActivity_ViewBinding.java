/*
 * Binds the pull-to-refresh frame and the load-more list of RelaxedListActivity from a root view
 * into the activity's fields, and clears them on unbind before chaining to the base binding.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RelaxedListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {

  private RelaxedListActivity target;

  @UiThread
  public RelaxedListActivity_ViewBinding(RelaxedListActivity target) {
    // With no explicit source view, both views are looked up under the activity window's decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelaxedListActivity_ViewBinding(RelaxedListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.relaxed_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.relaxed_listView, "field 'mListView'", LoadMoreListView.class);
  }

  @Override
  public void unbind() {
    RelaxedListActivity target = this.target;
    // The target is nulled right after this check, so a second unbind call fails here instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;

    super.unbind();
  }
}

/*
 * Binds the load-more list and the pull-to-refresh frame of LocalSpecialDetailActivity into its
 * fields after the base binding, and nulls both on unbind before the base class unbinds.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.common.widget.LoadMoreListView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Binds the views of LocalSpecialDetailActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class LocalSpecialDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private LocalSpecialDetailActivity target;

  @UiThread
  public LocalSpecialDetailActivity_ViewBinding(LocalSpecialDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalSpecialDetailActivity_ViewBinding(LocalSpecialDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Same R.id.listView as LocalSpecialActivity, but here the view must be a LoadMoreListView,
    // because each binding casts to its own activity's field type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", LoadMoreListView.class);
    // The pull-to-refresh container is required like every view here; a missing one throws
    // IllegalStateException.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    LocalSpecialDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.ptrFrameLayout = null;

    super.unbind();
  }
}

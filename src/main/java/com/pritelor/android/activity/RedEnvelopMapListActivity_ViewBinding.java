/*
 * Attaches RedEnvelopMapListActivity's pull-to-refresh layout, list view and disabled-data view by
 * ID, and nulls all three on unbind.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RedEnvelopMapListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedEnvelopMapListActivity target;

  @UiThread
  public RedEnvelopMapListActivity_ViewBinding(RedEnvelopMapListActivity target) {
    // Without an explicit source, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvelopMapListActivity_ViewBinding(RedEnvelopMapListActivity target, View source) {
    super(target, source);

    this.target = target;

    // The required lookups throw if a view ID is missing; the typed ones also throw if the view
    // has a different class.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.map_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.map_listView, "field 'mListView'", LoadMoreListView.class);
    // This view is bound as a plain View with no type check, since only its visibility is changed.
    target.disableView = Utils.findRequiredView(source, R.id.disable_data, "field 'disableView'");
  }

  @Override
  public void unbind() {
    RedEnvelopMapListActivity target = this.target;
    // A second unbind throws, because the target reference was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;
    target.disableView = null;

    super.unbind();
  }
}

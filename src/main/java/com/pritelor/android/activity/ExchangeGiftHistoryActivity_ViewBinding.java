/*
 * Binds the two views of ExchangeGiftHistoryActivity by id into its fields and clears them again
 * on unbind. The one-argument constructor searches the activity window's decor view.
 * findRequiredViewAsType throws when a view is missing or of another type.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.android.widget.LoadMoreExpandableListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ExchangeGiftHistoryActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ExchangeGiftHistoryActivity target;

  @UiThread
  public ExchangeGiftHistoryActivity_ViewBinding(ExchangeGiftHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeGiftHistoryActivity_ViewBinding(ExchangeGiftHistoryActivity target, View source) {
    // Base-class views are bound first, then this activity's own fields.
    super(target, source);

    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.exchangegift_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.exchangegift_listView, "field 'mListView'", LoadMoreExpandableListView.class);
  }

  @Override
  public void unbind() {
    ExchangeGiftHistoryActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;

    // Own fields are nulled before the base class unbinds its part.
    super.unbind();
  }
}

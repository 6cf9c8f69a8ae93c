/*
 * Binds ExchangeGiftActivity's pull-to-refresh layout and expandable list by id, after the base
 * class binds its own views. A missing view makes the lookup fail. unbind clears both fields,
 * throws if it is called twice, and then unbinds the base class.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ExchangeGiftActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ExchangeGiftActivity target;

  @UiThread
  public ExchangeGiftActivity_ViewBinding(ExchangeGiftActivity target) {
    // With no source given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeGiftActivity_ViewBinding(ExchangeGiftActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.exchangegift_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.exchangegift_listView, "field 'listView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    ExchangeGiftActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call reaches the check above and
    // throws.
    this.target = null;

    target.ptrFrameLayout = null;
    target.listView = null;

    super.unbind();
  }
}

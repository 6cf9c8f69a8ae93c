/*
 * Binds the six views of an address list row onto the holder's fields when created, and clears
 * them in unbind. Each view is found by id in the inflated row, and a missing id throws during
 * binding. Unbind may run only once; the target is cleared first, so a repeated call fails with an
 * exception.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class SelectAddressAdapter$AddressViewHolder_ViewBinding implements Unbinder {
  private SelectAddressAdapter.AddressViewHolder target;

  @UiThread
  public SelectAddressAdapter$AddressViewHolder_ViewBinding(
      SelectAddressAdapter.AddressViewHolder target, View source) {
    this.target = target;

    // typeLayout and line are bound as plain View because only their visibility is changed.
    target.typeLayout = Utils.findRequiredView(source, R.id.addresstypelayout, "field 'typeLayout'");
    target.type = Utils.findRequiredViewAsType(source, R.id.addresstype, "field 'type'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.addresslayout, "field 'layout'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.addressname, "field 'name'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.addressdetail, "field 'detail'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.addressline, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressAdapter.AddressViewHolder target = this.target;
    // A null target means the bindings were already released, so the call is rejected instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeLayout = null;
    target.type = null;
    target.layout = null;
    target.name = null;
    target.detail = null;
    target.line = null;
  }
}

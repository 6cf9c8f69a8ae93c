/*
 * Binds the five views of a business row onto the holder's fields when created, and clears them
 * again in unbind. Each view is looked up by id in the inflated row; the required lookups throw if
 * the id is missing, so the layout must contain every id. Unbind can run only once: it clears the
 * stored target first, so a second call finds null and throws.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class RelaxedDetailAdapter$BusinessViewHolder_ViewBinding implements Unbinder {
  private RelaxedDetailAdapter.BusinessViewHolder target;

  @UiThread
  public RelaxedDetailAdapter$BusinessViewHolder_ViewBinding(
      RelaxedDetailAdapter.BusinessViewHolder target, View source) {
    this.target = target;

    // The error text names the field being bound, so a failed lookup points straight at the holder
    // member whose id is missing from the layout.
    target.topView = Utils.findRequiredView(source, R.id.business_topView, "field 'topView'");
    target.businessName = Utils.findRequiredViewAsType(source, R.id.business_name, "field 'businessName'", TextView.class);
    target.businessDistance = Utils.findRequiredViewAsType(source, R.id.business_distance, "field 'businessDistance'", TextView.class);
    target.businessGo = Utils.findRequiredViewAsType(source, R.id.business_go, "field 'businessGo'", LinearLayout.class);
    target.businessKf = Utils.findRequiredViewAsType(source, R.id.business_kf, "field 'businessKf'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target into a local before clearing it lets the field reset below still reach
    // the holder after this.target is null.
    RelaxedDetailAdapter.BusinessViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.businessName = null;
    target.businessDistance = null;
    target.businessGo = null;
    target.businessKf = null;
  }
}

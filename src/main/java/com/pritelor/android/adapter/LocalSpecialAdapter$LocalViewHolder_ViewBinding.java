/*
 * Binds LocalSpecialAdapter.LocalViewHolder's label, title and image fields to the local_* views
 * of a row, and nulls them on unbind.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class LocalSpecialAdapter$LocalViewHolder_ViewBinding implements Unbinder {
  private LocalSpecialAdapter.LocalViewHolder target;

  @UiThread
  public LocalSpecialAdapter$LocalViewHolder_ViewBinding(
      LocalSpecialAdapter.LocalViewHolder target, View source) {
    this.target = target;

    // Each view must exist with the expected type; otherwise the lookup throws and the message
    // names the field.
    target.label = Utils.findRequiredViewAsType(source, R.id.local_label, "field 'label'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.local_title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.local_image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalSpecialAdapter.LocalViewHolder target = this.target;
    // A second unbind throws because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.title = null;
    target.image = null;
  }
}

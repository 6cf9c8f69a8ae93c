/*
 * Connects a RelaxedViewHolder to the seven text and image views of one list row, and releases
 * them again in unbind.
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

public class RelaxedDataAdapter$RelaxedViewHolder_ViewBinding implements Unbinder {
  private RelaxedDataAdapter.RelaxedViewHolder target;

  @UiThread
  public RelaxedDataAdapter$RelaxedViewHolder_ViewBinding(RelaxedDataAdapter.RelaxedViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing from the row view, and
    // it casts the view to the given class; any change to the layout must therefore keep all of
    // these ids.
    target.bottomTypeName = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_typename, "field 'bottomTypeName'", TextView.class);
    target.bottomTitle = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_title, "field 'bottomTitle'", TextView.class);
    target.bottomProfile = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_profile, "field 'bottomProfile'", TextView.class);
    target.bottomImage = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_image, "field 'bottomImage'", ImageView.class);
    target.bottomDate = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_date, "field 'bottomDate'", TextView.class);
    target.bottomLike = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_like, "field 'bottomLike'", TextView.class);
    target.bottomComment = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_comment, "field 'bottomComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelaxedDataAdapter.RelaxedViewHolder target = this.target;
    // A null target means unbind has already run, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row views.
    target.bottomTypeName = null;
    target.bottomTitle = null;
    target.bottomProfile = null;
    target.bottomImage = null;
    target.bottomDate = null;
    target.bottomLike = null;
    target.bottomComment = null;
  }
}

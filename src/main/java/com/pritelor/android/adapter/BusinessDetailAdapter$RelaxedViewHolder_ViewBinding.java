/*
 * Binds the nine views of a RelaxedViewHolder from its item view by their relaxed_bottom ids and
 * clears them in unbind. Typed lookups cast to TextView or ImageView and throw on a mismatch or a
 * missing id; contentLayout and bottomLine stay plain Views because the holder only sets a click
 * listener or visibility on them. No listeners are registered here.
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

public class BusinessDetailAdapter$RelaxedViewHolder_ViewBinding implements Unbinder {
  private BusinessDetailAdapter.RelaxedViewHolder target;

  @UiThread
  public BusinessDetailAdapter$RelaxedViewHolder_ViewBinding(
      BusinessDetailAdapter.RelaxedViewHolder target, View source) {
    this.target = target;

    // The click listener for this view is installed by the holder on each bind, so unbind has
    // nothing to detach.
    target.contentLayout = Utils.findRequiredView(source, R.id.relaxed_bottom_contentLayout, "field 'contentLayout'");
    target.typeName = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_typename, "field 'typeName'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_image, "field 'image'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_date, "field 'date'", TextView.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_like, "field 'like'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_comment, "field 'comment'", TextView.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_profile, "field 'profile'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.relaxed_bottom_bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetailAdapter.RelaxedViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.typeName = null;
    target.title = null;
    target.image = null;
    target.date = null;
    target.like = null;
    target.comment = null;
    target.profile = null;
    target.bottomLine = null;
  }
}

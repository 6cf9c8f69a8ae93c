/*
 * Finds the five views of a RedActivityViewHolder by id and stores them on the holder; unbind
 * nulls them and refuses a second call. The snatch button's click listener is set by the holder on
 * each bind, so nothing is detached here.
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

public class BusinessDetailAdapter$RedActivityViewHolder_ViewBinding implements Unbinder {
  private BusinessDetailAdapter.RedActivityViewHolder target;

  @UiThread
  public BusinessDetailAdapter$RedActivityViewHolder_ViewBinding(
      BusinessDetailAdapter.RedActivityViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.activity_image, "field 'image'", ImageView.class);
    target.snatch = Utils.findRequiredViewAsType(source, R.id.activity_snatch, "field 'snatch'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.activity_time, "field 'time'", TextView.class);
    // line is looked up untyped since the holder only toggles its visibility.
    target.line = Utils.findRequiredView(source, R.id.activity_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetailAdapter.RedActivityViewHolder target = this.target;
    // Fails fast on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.snatch = null;
    target.name = null;
    target.time = null;
    target.line = null;
  }
}

/*
 * Connects a MapViewHolder to the views of one inflated map list row, then releases them again.
 * The constructor looks up each view by id inside the given source view and stores it in the
 * matching holder field. unbind clears those fields and its own reference, so each binding can be
 * released only once.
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

public class RedEnvelopMapAdapter$MapViewHolder_ViewBinding implements Unbinder {
  private RedEnvelopMapAdapter.MapViewHolder target;

  @UiThread
  public RedEnvelopMapAdapter$MapViewHolder_ViewBinding(RedEnvelopMapAdapter.MapViewHolder target,
      View source) {
    this.target = target;

    // If the id is absent from the row view, each lookup throws an exception that names the field,
    // so the row layout must contain every id used here. The AsType lookups also cast the view to
    // the given widget class.
    target.itemBg = Utils.findRequiredView(source, R.id.item_bg, "field 'itemBg'");
    target.image = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'time'", TextView.class);
    target.noStartLayout = Utils.findRequiredView(source, R.id.item_nostartlayout, "field 'noStartLayout'");
    target.hour = Utils.findRequiredViewAsType(source, R.id.item_hour, "field 'hour'", TextView.class);
    target.minute = Utils.findRequiredViewAsType(source, R.id.item_minute, "field 'minute'", TextView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.item_second, "field 'second'", TextView.class);
    target.startLayout = Utils.findRequiredView(source, R.id.item_startlayout, "field 'startLayout'");
    target.getRedEnvelop = Utils.findRequiredView(source, R.id.item_getredenvelop, "field 'getRedEnvelop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopMapAdapter.MapViewHolder target = this.target;
    // If unbind runs a second time, target is already null, so the call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemBg = null;
    target.image = null;
    target.title = null;
    target.time = null;
    target.noStartLayout = null;
    target.hour = null;
    target.minute = null;
    target.second = null;
    target.startLayout = null;
    target.getRedEnvelop = null;
  }
}

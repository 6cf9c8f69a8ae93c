/*
 * Looks up each view of a countdown card inside the inflated item and stores it into the matching
 * MapViewHolder field, and clears those fields again on unbind. The constructor needs the item's
 * root view as source. Unbind works once per instance: it nulls its own target first, so a second
 * call finds null and throws.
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

public class DeserveHeaderImgAdapter$MapViewHolder_ViewBinding implements Unbinder {
  private DeserveHeaderImgAdapter.MapViewHolder target;

  @UiThread
  public DeserveHeaderImgAdapter$MapViewHolder_ViewBinding(
      DeserveHeaderImgAdapter.MapViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source, and the quoted field name goes
    // into that error message, so the item layout must contain every id used here. The AsType
    // variants also cast the found view to the given class.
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
    // The target is copied to a local because the field is cleared before the views are released.
    DeserveHeaderImgAdapter.MapViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later call fail at the check above instead of
    // running again.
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

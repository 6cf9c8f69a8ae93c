/*
 * Binds the group header holder's single name field to the group_name TextView of a header row;
 * unbind nulls it and rejects a repeat call with IllegalStateException.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class RedEnvelopAchievementAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private RedEnvelopAchievementAdapter.GroupViewHolder target;

  @UiThread
  public RedEnvelopAchievementAdapter$GroupViewHolder_ViewBinding(RedEnvelopAchievementAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopAchievementAdapter.GroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field, which is what lets the null check above catch any later
    // unbind.
    this.target = null;

    target.name = null;
  }
}

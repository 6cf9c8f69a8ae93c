/*
 * Fills the four text fields of an achievement child-row holder from a row view, and clears them
 * again. The constructor needs a view built from the child row layout. unbind works once: it nulls
 * target first, so a second call finds null and throws.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class RedEnvelopAchievementAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private RedEnvelopAchievementAdapter.ChildViewHolder target;

  @UiThread
  public RedEnvelopAchievementAdapter$ChildViewHolder_ViewBinding(RedEnvelopAchievementAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or is not a TextView, so a layout
    // mismatch shows up at bind time rather than at the first setText.
    target.month = Utils.findRequiredViewAsType(source, R.id.child_month, "field 'month'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.child_time, "field 'time'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.child_title, "field 'title'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.child_detail, "field 'detail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopAchievementAdapter.ChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.month = null;
    target.time = null;
    target.title = null;
    target.detail = null;
  }
}

/*
 * Fills the view fields of a MyListAdapter.RelaxedViewHolder from an inflated chat row, then
 * clears them on request. Each of the twelve fields is found under source by resource id, so the
 * row must already be inflated. unbind nulls those fields and can run only once per binding.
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

public class MyListAdapter$RelaxedViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only until unbind; the null afterwards is what the guard in unbind tests.
   */
  private MyListAdapter.RelaxedViewHolder target;

  @UiThread
  public MyListAdapter$RelaxedViewHolder_ViewBinding(MyListAdapter.RelaxedViewHolder target,
      View source) {
    this.target = target;

    // contentLayout and topDeleteLine are bare Views, so they use the untyped lookup. The others
    // are checked against TextView, ImageView or LinearLayout, and a mismatch throws here.
    target.contentLayout = Utils.findRequiredView(source, R.id.relaxed_bottom_contentLayout, "field 'contentLayout'");
    target.typeName = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_typename, "field 'typeName'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_title, "field 'title'", TextView.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_profile, "field 'profile'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_image, "field 'image'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_date, "field 'date'", TextView.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_like, "field 'like'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.relaxed_bottom_comment, "field 'comment'", TextView.class);
    // The id here is sidelayout, a different resource from the sideLayout bound by the goods row.
    // The chat layout must declare this exact spelling.
    target.sideLayout = Utils.findRequiredViewAsType(source, R.id.sidelayout, "field 'sideLayout'", LinearLayout.class);
    target.topDeleteLine = Utils.findRequiredView(source, R.id.relaxed_bottom_top_delete_line, "field 'topDeleteLine'");
    target.move = Utils.findRequiredViewAsType(source, R.id.relaxed_move, "field 'move'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.relaxed_delete, "field 'delete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyListAdapter.RelaxedViewHolder target = this.target;
    // A second unbind throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding keeps no reference to the holder
    // afterwards.
    this.target = null;

    target.contentLayout = null;
    target.typeName = null;
    target.title = null;
    target.profile = null;
    target.image = null;
    target.date = null;
    target.like = null;
    target.comment = null;
    target.sideLayout = null;
    target.topDeleteLine = null;
    target.move = null;
    target.delete = null;
  }
}

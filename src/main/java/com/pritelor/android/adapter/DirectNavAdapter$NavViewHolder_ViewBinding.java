/*
 * Finds the title TextView by id inside an item view and stores it in a NavViewHolder, and clears
 * it again on unbind. Unbind nulls its own target first, so a second call throws.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class DirectNavAdapter$NavViewHolder_ViewBinding implements Unbinder {
  private DirectNavAdapter.NavViewHolder target;

  @UiThread
  public DirectNavAdapter$NavViewHolder_ViewBinding(DirectNavAdapter.NavViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.direct_nav_item_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectNavAdapter.NavViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}

/*
 * Finds the title TextView by id inside an item view and stores it in a DataViewHolder, and clears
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

public class DirectDataAdapter$DataViewHolder_ViewBinding implements Unbinder {
  private DirectDataAdapter.DataViewHolder target;

  @UiThread
  public DirectDataAdapter$DataViewHolder_ViewBinding(DirectDataAdapter.DataViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing from source or the view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.direct_data_recycleritem_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectDataAdapter.DataViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}

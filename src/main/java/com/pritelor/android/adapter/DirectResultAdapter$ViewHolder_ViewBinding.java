/*
 * Binds a DirectResultAdapter.ViewHolder to its row: the constructor looks up the title and
 * distance text views by id and stores them in the holder. unbind clears both fields and can run
 * only once per instance.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class DirectResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DirectResultAdapter.ViewHolder target;

  @UiThread
  public DirectResultAdapter$ViewHolder_ViewBinding(DirectResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.direct_data_result_title, "field 'title'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.direct_data_result_distance, "field 'distance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind call throw at the null check above.
    this.target = null;

    target.title = null;
    target.distance = null;
  }
}

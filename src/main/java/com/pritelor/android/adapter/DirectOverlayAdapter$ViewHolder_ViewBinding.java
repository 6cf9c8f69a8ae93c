/*
 * Binds a DirectOverlayAdapter.ViewHolder to its row view: the constructor looks up the text and
 * image views by id and stores them in the holder's fields. unbind clears those fields again, and
 * each instance can be unbound only once.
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

public class DirectOverlayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DirectOverlayAdapter.ViewHolder target;

  @UiThread
  public DirectOverlayAdapter$ViewHolder_ViewBinding(DirectOverlayAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.infowindow_item_text, "field 'textView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.infowindow_item_image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectOverlayAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call finds null above and throws
    // instead of clearing twice.
    this.target = null;

    target.textView = null;
    target.imageView = null;
  }
}

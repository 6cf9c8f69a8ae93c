/*
 * Binds an ExchangeGiftAdapter.ChildViewHolder to its row: the constructor finds the image, title
 * and price views by id and stores them in the holder. unbind clears all three fields, and a
 * second unbind on the same instance throws.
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

public class ExchangeGiftAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private ExchangeGiftAdapter.ChildViewHolder target;

  @UiThread
  public ExchangeGiftAdapter$ChildViewHolder_ViewBinding(ExchangeGiftAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.child_image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.child_title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.child_price, "field 'price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeGiftAdapter.ChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so a repeated call fails at the null check.
    this.target = null;

    target.image = null;
    target.title = null;
    target.price = null;
  }
}

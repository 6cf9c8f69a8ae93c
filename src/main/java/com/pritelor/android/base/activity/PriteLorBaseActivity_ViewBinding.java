/*
 * Binds PriteLorBaseActivity's optional views by id from a root view, and clears them again in
 * unbind. The one-argument constructor uses the window's decor view as the root. A missing id
 * leaves its field null instead of failing.
 */
package com.pritelor.android.base.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class PriteLorBaseActivity_ViewBinding implements Unbinder {
  private PriteLorBaseActivity target;

  @UiThread
  public PriteLorBaseActivity_ViewBinding(PriteLorBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PriteLorBaseActivity_ViewBinding(PriteLorBaseActivity target, View source) {
    this.target = target;

    target.actionbarTitle = Utils.findOptionalViewAsType(source, R.id.actionbar_title, "field 'actionbarTitle'", TextView.class);
    // A plain findViewById is enough here because the field's type is View.
    target.contentLayout = source.findViewById(R.id.content_layout);
    target.contentImage = Utils.findOptionalViewAsType(source, R.id.content_image, "field 'contentImage'", ImageView.class);
    target.contentMsg = Utils.findOptionalViewAsType(source, R.id.content_msg, "field 'contentMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PriteLorBaseActivity target = this.target;
    // The target is cleared right after this check, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.contentLayout = null;
    target.contentImage = null;
    target.contentMsg = null;
  }
}

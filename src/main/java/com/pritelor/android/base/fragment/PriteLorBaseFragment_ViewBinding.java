/*
 * Binds the three optional views of PriteLorBaseFragment from its inflated layout and clears them
 * again when unbound. It is the Unbinder that onDestroyView uses.
 */
package com.pritelor.android.base.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class PriteLorBaseFragment_ViewBinding implements Unbinder {
  private PriteLorBaseFragment target;

  @UiThread public PriteLorBaseFragment_ViewBinding(PriteLorBaseFragment target, View source) {
    this.target = target;

    // Looked up without a type check, so any View with this id is accepted; a missing id leaves
    // null, which matches the @Nullable fields.
    target.contentLayout = source.findViewById(R.id.content_layout);
    target.contentImage = Utils.findOptionalViewAsType(source, R.id.content_image, "field 'contentImage'", ImageView.class);
    target.contentMsg = Utils.findOptionalViewAsType(source, R.id.content_msg, "field 'contentMsg'", TextView.class);
  }

  @CallSuper @Override public void unbind() {
    PriteLorBaseFragment target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.contentImage = null;
    target.contentMsg = null;
  }
}

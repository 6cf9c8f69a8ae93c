/*
 * Binds the web content view and the recommendation text of the detail header row onto the holder,
 * then releases them in unbind. Both lookups are required and throw if the layout lacks the id. A
 * repeated unbind throws because the target is cleared on the first call.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.widget.CustomWebView;

public class RelaxedDetailAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private RelaxedDetailAdapter.ContentViewHolder target;

  @UiThread
  public RelaxedDetailAdapter$ContentViewHolder_ViewBinding(
      RelaxedDetailAdapter.ContentViewHolder target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.top_content, "field 'content'", CustomWebView.class);
    target.recommend = Utils.findRequiredViewAsType(source, R.id.top_recommend, "field 'recommend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelaxedDetailAdapter.ContentViewHolder target = this.target;
    // A null target means unbind already ran; failing here stops a double release from going
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.recommend = null;
  }
}

/*
 * Connects a HomeDataAdapter.DeserveViewHolder to the views of one deserve list item. The
 * constructor looks up each bound view under the given root and stores it on the holder, and
 * unbind() drops those references again.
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

// Generated code from Butter Knife. Do not modify!
public class HomeDataAdapter$DeserveViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind() sets it to null, and that is how a second unbind is
   * detected.
   */
  private HomeDataAdapter.DeserveViewHolder target;

  @UiThread
  public HomeDataAdapter$DeserveViewHolder_ViewBinding(HomeDataAdapter.DeserveViewHolder target,
      View source) {
    this.target = target;

    // A required lookup throws when the id is not found under source, and the quoted field name
    // appears in the message. The AsType variants also cast to the given class, so a layout with
    // the wrong widget type fails here rather than later in onGetView.
    target.contentLayout = Utils.findRequiredView(source, R.id.deserveItem_contentLayout, "field 'contentLayout'");
    target.image = Utils.findRequiredViewAsType(source, R.id.deserveItem_image, "field 'image'", ImageView.class);
    target.sellOut = Utils.findRequiredViewAsType(source, R.id.deserveItem_sellout, "field 'sellOut'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.deserveItem_title, "field 'title'", TextView.class);
    target.tagLayout = Utils.findRequiredView(source, R.id.deserveItem_tagLayout, "field 'tagLayout'");
    target.tag = Utils.findRequiredViewAsType(source, R.id.deserveItem_tag, "field 'tag'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.deserveItem_price, "field 'price'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.deserveItem_unit, "field 'unit'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.deserveItem_bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDataAdapter.DeserveViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before the fields makes any later unbind() hit the exception above.
    this.target = null;

    target.contentLayout = null;
    target.image = null;
    target.sellOut = null;
    target.title = null;
    target.tagLayout = null;
    target.tag = null;
    target.price = null;
    target.unit = null;
    target.bottomLine = null;
  }
}

/*
 * Looks up each required child view of a comment list row by resource id and stores it in the
 * matching field of a CommentListAdapter.CommentViewHolder, then clears those fields again in
 * unbind. The constructor fills the holder and unbind releases it, and unbind works only once,
 * because it drops its target and throws IllegalStateException on a second call.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class CommentListAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; set to null by unbind so a repeated unbind can be
   * detected.
   */
  private CommentListAdapter.CommentViewHolder target;

  @UiThread
  public CommentListAdapter$CommentViewHolder_ViewBinding(CommentListAdapter.CommentViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when source has no view with this id or the view is not of the
    // given class, and the quoted field name is used in that failure message.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.comment_avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.comment_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'content'", TextView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.comment_imageLayout, "field 'imageLayout'", FrameLayout.class);
    // replyLayout and likeLayout are declared as plain View, so they are found without a type
    // check.
    target.replyLayout = Utils.findRequiredView(source, R.id.comment_replyLayout, "field 'replyLayout'");
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.comment_replyCount, "field 'replyCount'", TextView.class);
    target.likeLayout = Utils.findRequiredView(source, R.id.comment_likeLayout, "field 'likeLayout'");
    target.like = Utils.findRequiredViewAsType(source, R.id.comment_like, "field 'like'", ImageView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.comment_likeCount, "field 'likeCount'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CommentListAdapter.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so a second call hits the IllegalStateException
    // above.
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.time = null;
    target.content = null;
    target.imageLayout = null;
    target.replyLayout = null;
    target.replyCount = null;
    target.likeLayout = null;
    target.like = null;
    target.likeCount = null;
  }
}

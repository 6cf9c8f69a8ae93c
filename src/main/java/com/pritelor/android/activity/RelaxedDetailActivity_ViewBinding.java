/*
 * Looks up each bottom-bar and list view of RelaxedDetailActivity by id in a root view and stores
 * it in the matching field, after the base binding has bound its own views. The one-argument
 * constructor uses the activity window's decor view as that root. unbind clears the stored target
 * first, so a second call throws IllegalStateException, then nulls every field it set and hands
 * off to the base unbind.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class RelaxedDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RelaxedDetailActivity target;

  @UiThread
  public RelaxedDetailActivity_ViewBinding(RelaxedDetailActivity target) {
    // Binds against the whole window, so the views must already be inflated when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelaxedDetailActivity_ViewBinding(RelaxedDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // The quoted field name is used in the error raised if the id is missing or the view has
    // another type.
    target.detailRecyclerView = Utils.findRequiredViewAsType(source, R.id.detail_recyclerview, "field 'detailRecyclerView'", RecyclerView.class);
    target.detailLikeLayout = Utils.findRequiredViewAsType(source, R.id.detail_likelayout, "field 'detailLikeLayout'", LinearLayout.class);
    target.detailLikeImage = Utils.findRequiredViewAsType(source, R.id.detail_likeimage, "field 'detailLikeImage'", ImageView.class);
    target.detailLikeCount = Utils.findRequiredViewAsType(source, R.id.detail_likecount, "field 'detailLikeCount'", TextView.class);
    target.detailAddWaitLayout = Utils.findRequiredViewAsType(source, R.id.detail_addwaitlayout, "field 'detailAddWaitLayout'", LinearLayout.class);
    target.detailAddWait = Utils.findRequiredViewAsType(source, R.id.detail_addwait, "field 'detailAddWait'", TextView.class);
    target.detailShareLayout = Utils.findRequiredViewAsType(source, R.id.detail_sharelayout, "field 'detailShareLayout'", LinearLayout.class);
    target.detailCommentLayout = Utils.findRequiredViewAsType(source, R.id.detail_commentlayout, "field 'detailCommentLayout'", LinearLayout.class);
    target.detailCommentCount = Utils.findRequiredViewAsType(source, R.id.detail_commentcount, "field 'detailCommentCount'", TextView.class);
    // Kept as a plain View, so no type check or cast is applied.
    target.detailCommentRight = Utils.findRequiredView(source, R.id.detail_commentrightblack, "field 'detailCommentRight'");
  }

  @Override
  public void unbind() {
    RelaxedDetailActivity target = this.target;
    // Guards against unbinding twice; the target is cleared before the fields so a repeat call
    // fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailRecyclerView = null;
    target.detailLikeLayout = null;
    target.detailLikeImage = null;
    target.detailLikeCount = null;
    target.detailAddWaitLayout = null;
    target.detailAddWait = null;
    target.detailShareLayout = null;
    target.detailCommentLayout = null;
    target.detailCommentCount = null;
    target.detailCommentRight = null;

    super.unbind();
  }
}

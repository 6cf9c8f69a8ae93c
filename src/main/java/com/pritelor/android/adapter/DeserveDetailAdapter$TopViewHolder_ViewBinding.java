/*
 * Wires a top-section holder to its layout. The constructor finds each required view by id, casts
 * it and assigns it to the holder's fields. It also attaches click listeners to the like,
 * add-wait, comment and share layouts, and all four forward to the holder's OnClick. The four
 * clickable views are kept in this object as well, so unbind can remove their listeners after
 * nulling the holder's fields. unbind can run only once per binding; a repeat call throws.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.viewpagerindicator.CirclePageIndicator;

public class DeserveDetailAdapter$TopViewHolder_ViewBinding implements Unbinder {
  private DeserveDetailAdapter.TopViewHolder target;

  /**
   * Kept only so unbind can detach the click listeners. The share layout has no matching holder
   * field, so its field here is its only reference.
   */
  private View likeLayoutView;
  private View shareLayoutView;
  private View commentLayoutView;
  private View addWaitLayoutView;

  @UiThread
  public DeserveDetailAdapter$TopViewHolder_ViewBinding(final DeserveDetailAdapter.TopViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.detailDate = Utils.findRequiredViewAsType(source, R.id.detail_date, "field 'detailDate'", TextView.class);
    target.detailName = Utils.findRequiredViewAsType(source, R.id.detail_name, "field 'detailName'", TextView.class);
    target.detailPrice = Utils.findRequiredViewAsType(source, R.id.detail_price, "field 'detailPrice'", TextView.class);
    target.detailOldPrice = Utils.findRequiredViewAsType(source, R.id.detail_oldprice, "field 'detailOldPrice'", TextView.class);
    target.detailPagerLayout = Utils.findRequiredViewAsType(source, R.id.detail_pagerlayout, "field 'detailPagerLayout'", FrameLayout.class);
    target.detailPager = Utils.findRequiredViewAsType(source, R.id.detail_viewpager, "field 'detailPager'", ViewPager.class);
    target.detailPageIndicator = Utils.findRequiredViewAsType(source, R.id.detail_pageindicator, "field 'detailPageIndicator'", CirclePageIndicator.class);
    // findRequiredView fails when the id is absent from source, so a layout missing any of these
    // views breaks construction rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.detail_likelayout, "field 'detailLikeLayout' and method 'OnClick'");
    target.detailLikeLayout = Utils.castView(view, R.id.detail_likelayout, "field 'detailLikeLayout'", LinearLayout.class);
    likeLayoutView = view;
    // The debouncing listener drops rapid repeat clicks and passes the tapped view to OnClick,
    // which tells the four layouts apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.detailLikeImage = Utils.findRequiredViewAsType(source, R.id.detail_likeimage, "field 'detailLikeImage'", ImageView.class);
    target.detailLikeCount = Utils.findRequiredViewAsType(source, R.id.detail_likecount, "field 'detailLikeCount'", TextView.class);

    view = Utils.findRequiredView(source, R.id.detail_addwaitlayout, "field 'detailAddWaitLayout' and method 'OnClick'");
    target.detailAddWaitLayout = Utils.castView(view, R.id.detail_addwaitlayout, "field 'detailAddWaitLayout'", LinearLayout.class);
    addWaitLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.detailAddWait = Utils.findRequiredViewAsType(source, R.id.detail_addwait, "field 'detailAddWait'", TextView.class);

    view = Utils.findRequiredView(source, R.id.detail_commentlayout, "field 'detailCommentLayout' and method 'OnClick'");
    target.detailCommentLayout = Utils.castView(view, R.id.detail_commentlayout, "field 'detailCommentLayout'", LinearLayout.class);
    commentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.detailCommentCount = Utils.findRequiredViewAsType(source, R.id.detail_commentcount, "field 'detailCommentCount'", TextView.class);
    // Found as a plain View because it is only shown or hidden, never cast to a widget type.
    target.detailCommentRight = Utils.findRequiredView(source, R.id.detail_commentrightblack, "field 'detailCommentRight'");

    // The share layout is only clickable; it is looked up but not assigned to any holder field.
    view = Utils.findRequiredView(source, R.id.detail_sharelayout, "method 'OnClick'");
    shareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeserveDetailAdapter.TopViewHolder target = this.target;
    // Reading target into a local before nulling the field lets the lines below clear the holder,
    // while a second unbind stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailDate = null;
    target.detailName = null;
    target.detailPrice = null;
    target.detailOldPrice = null;
    target.detailPagerLayout = null;
    target.detailPager = null;
    target.detailPageIndicator = null;
    target.detailLikeLayout = null;
    target.detailLikeImage = null;
    target.detailLikeCount = null;

    target.detailAddWaitLayout = null;
    target.detailAddWait = null;

    target.detailCommentLayout = null;
    target.detailCommentCount = null;
    target.detailCommentRight = null;

    // Removing each listener stops the anonymous click handlers, which capture the holder, from
    // calling OnClick after unbinding.
    likeLayoutView.setOnClickListener(null);
    likeLayoutView = null;
    addWaitLayoutView.setOnClickListener(null);
    addWaitLayoutView = null;
    commentLayoutView.setOnClickListener(null);
    commentLayoutView = null;
    shareLayoutView.setOnClickListener(null);
    shareLayoutView = null;
  }
}

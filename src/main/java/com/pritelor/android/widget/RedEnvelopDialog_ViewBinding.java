/*
 * Connects the views of a RedEnvelopDialog to its fields and routes clicks on four of them to the
 * dialog's OnClick. The constructor looks up each id under a source view and stores the result on
 * the target. It also keeps its own references to the clickable views, so unbind can detach their
 * listeners. unbind clears every field it set and may run only once.
 */
package com.pritelor.android.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.common.widget.roundedimageview.RoundedImageView;

public class RedEnvelopDialog_ViewBinding implements Unbinder {
  private RedEnvelopDialog target;

  private View bottomView;
  private View rightShareView;
  private View shareView;
  private View closeView;

  @UiThread
  public RedEnvelopDialog_ViewBinding(RedEnvelopDialog target) {
    // Uses the dialog's decor view as the lookup root, so the dialog's window must already hold
    // its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvelopDialog_ViewBinding(final RedEnvelopDialog target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the quoted field when the id is missing, so
    // the layout must contain every id used below.
    target.shareImgLayout = Utils.findRequiredView(source, R.id.share_layout, "field 'shareImgLayout'");
    target.bgView = Utils.findRequiredView(source, R.id.dialog_bg, "field 'bgView'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    View view = Utils.findRequiredView(source, R.id.dialog_bottom, "field 'bottom' and method 'OnClick'");
    // castView also checks the found view's type and fails with the field name if it is not a
    // RoundedImageView.
    target.bottom = Utils.castView(view, R.id.dialog_bottom, "field 'bottom'", RoundedImageView.class);
    bottomView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled; all
    // four listeners funnel into the same OnClick, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.shareLayout = Utils.findRequiredView(source, R.id.dialog_sharelayout, "field 'shareLayout'");
    view = Utils.findRequiredView(source, R.id.right_share, "field 'rightShare' and method 'OnClick'");
    target.rightShare = view;
    rightShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share, "field 'share' and method 'OnClick'");
    target.share = Utils.castView(view, R.id.dialog_share, "field 'share'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.dialog_image, "field 'image'", RoundedImageView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.dialog_money, "field 'money'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.dialog_tips, "field 'tips'", TextView.class);
    target.animText = Utils.findRequiredViewAsType(source, R.id.animation_text, "field 'animText'", TextView.class);
    target.lockRecyclerView = Utils.findRequiredViewAsType(source, R.id.dialog_lock_recyclerview, "field 'lockRecyclerView'", RecyclerView.class);
    // The close button has no field on the dialog; this reference exists only so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'OnClick'");
    closeView = view;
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
    RedEnvelopDialog target = this.target;
    // Clearing target first makes a second unbind fail instead of running over null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareImgLayout = null;
    target.bgView = null;
    target.emptyView = null;
    target.bottom = null;
    target.shareLayout = null;
    target.rightShare = null;
    target.share = null;
    target.title = null;
    target.image = null;
    target.money = null;
    target.tips = null;
    target.animText = null;
    target.lockRecyclerView = null;

    // Removing the listeners stops these views from holding the dialog through the anonymous click
    // handlers.
    bottomView.setOnClickListener(null);
    bottomView = null;
    rightShareView.setOnClickListener(null);
    rightShareView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

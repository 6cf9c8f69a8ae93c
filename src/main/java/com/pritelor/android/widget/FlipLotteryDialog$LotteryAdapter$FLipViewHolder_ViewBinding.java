/*
 * Connects one lottery card's holder fields to the child views of its item view by id, and lets
 * that connection be released. The constructor fills each field from the given item view and fails
 * if a required id is missing. unbind nulls the same fields and throws on a second call, so it may
 * run at most once per binding.
 */
package com.pritelor.android.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class FlipLotteryDialog$LotteryAdapter$FLipViewHolder_ViewBinding implements Unbinder {
  private FlipLotteryDialog.LotteryAdapter.FLipViewHolder target;

  @UiThread
  public FlipLotteryDialog$LotteryAdapter$FLipViewHolder_ViewBinding(FlipLotteryDialog.LotteryAdapter.FLipViewHolder target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.lottery_rootView, "field 'rootView'", RelativeLayout.class);
    target.front = Utils.findRequiredView(source, R.id.lottery_front, "field 'front'");
    target.back = Utils.findRequiredView(source, R.id.lottery_back, "field 'back'");
    target.check = Utils.findRequiredView(source, R.id.prize_check, "field 'check'");
    target.image = Utils.findRequiredViewAsType(source, R.id.prize_image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.prize_text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlipLotteryDialog.LotteryAdapter.FLipViewHolder target = this.target;
    // Clearing target before nulling the fields makes the null check a once-only guard: the next
    // call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.front = null;
    target.back = null;
    target.check = null;
    target.image = null;
    target.text = null;
  }
}

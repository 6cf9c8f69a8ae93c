/*
 * Binds one SpecialViewHolder to its item view. It fills the holder's image and title fields and
 * sends clicks on the data view to the holder's onClick through a DebouncingOnClickListener.
 * unbind clears those fields and the listener, and it can succeed only once per binding.
 */
package com.pritelor.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.common.widget.roundedimageview.RoundedImageView;

public class RelaxedFragment$SpecialViewHolder_ViewBinding implements Unbinder {
  private RelaxedFragment.SpecialViewHolder target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was attached to.
   */
  private View dataView;

  @UiThread
  public RelaxedFragment$SpecialViewHolder_ViewBinding(RelaxedFragment.SpecialViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.data_image, "field 'imageView'", RoundedImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.data_title, "field 'title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.data_view, "method 'onClick'");
    dataView = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is still
    // being handled, so a double tap opens the target page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RelaxedFragment.SpecialViewHolder target = this.target;
    // target is set to null on the first call, so a second unbind fails here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;

    dataView.setOnClickListener(null);
    dataView = null;
  }
}

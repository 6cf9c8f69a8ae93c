/*
 * Binds the dialog's title, result line, subtitle and grid fields to their views. It routes the
 * close button to the dialog's OnClick through a debouncing listener, which drops clicks arriving
 * too soon after one it has handled. unbind nulls those fields and detaches the close listener,
 * and a second call throws.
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

public class FlipLotteryDialog_ViewBinding implements Unbinder {
  private FlipLotteryDialog target;

  private View view2131755393;

  @UiThread
  public FlipLotteryDialog_ViewBinding(FlipLotteryDialog target) {
    // Looks the views up under the window decor view, so this works only after setContentView has
    // added the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlipLotteryDialog_ViewBinding(final FlipLotteryDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.flip_title, "field 'title'", TextView.class);
    target.lottery = Utils.findRequiredViewAsType(source, R.id.flip_lottery, "field 'lottery'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.flip_subtitle, "field 'subTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.flip_recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.flip_close, "method 'OnClick'");
    // The close view is kept so unbind can remove its listener.
    view2131755393 = view;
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
    FlipLotteryDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.lottery = null;
    target.subTitle = null;
    target.recyclerView = null;

    view2131755393.setOnClickListener(null);
    view2131755393 = null;
  }
}

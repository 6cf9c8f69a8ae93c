/*
 * Looks up the activity's views under a root view, stores two of them in the activity's fields,
 * and sends clicks from four views to the activity's single OnClick method. The layout must
 * already be set when the constructor runs, because each lookup throws if its id is missing. The
 * binding keeps its own reference to each clicked view, so unbind can detach the listeners after
 * it clears the activity's fields. The base binding is unbound last, and a second unbind throws.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and listeners of RedEnvelopStrategyActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class RedEnvelopStrategyActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null here to mark the bindings as cleared.
   */
  private RedEnvelopStrategyActivity target;

  /**
   * Kept only so unbind can remove the click listener; the map, signed and shop views have no
   * field on the activity.
   */
  private View strategyShareView;
  private View strategyMapView;
  private View strategySignedView;
  private View strategyShopView;

  @UiThread
  public RedEnvelopStrategyActivity_ViewBinding(RedEnvelopStrategyActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvelopStrategyActivity_ViewBinding(final RedEnvelopStrategyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The last argument only labels the error if the id is missing. This view is both the
    // shareLayout field and a click source.
    view = Utils.findRequiredView(source, R.id.strategy_share, "field 'shareLayout' and method 'OnClick'");
    target.shareLayout = view;
    strategyShareView = view;
    // DebouncingOnClickListener ignores further clicks, on any view that uses it, until the main
    // thread has handled the current one. A quick double tap therefore calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four views call the same OnClick with the clicked view, so it tells them apart by
        // that view.
        target.OnClick(p0);
      }
    });
    target.shareText = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'shareText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.strategy_map, "method 'OnClick'");
    strategyMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.strategy_signed, "method 'OnClick'");
    strategySignedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.strategy_shop, "method 'OnClick'");
    strategyShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RedEnvelopStrategyActivity target = this.target;
    // Unbinding twice fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareLayout = null;
    target.shareText = null;

    // Each listener captures the activity, so it is removed before the view reference is dropped.
    strategyShareView.setOnClickListener(null);
    strategyShareView = null;
    strategyMapView.setOnClickListener(null);
    strategyMapView = null;
    strategySignedView.setOnClickListener(null);
    strategySignedView = null;
    strategyShopView.setOnClickListener(null);
    strategyShopView = null;

    // The base binding clears its own bindings after this class has cleared its own.
    super.unbind();
  }
}

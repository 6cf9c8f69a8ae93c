/*
 * Binds the detail page's list, business name and distance labels and business layout into the
 * activity, and routes clicks on the business_kf and business_go views to the activity's OnClick.
 * The two clickable views are kept only in this binding, not in the activity, so that unbind can
 * detach their listeners. unbind also nulls the activity's four view fields before the base class
 * unbinds.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and listeners of DeserveDetailActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class DeserveDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private DeserveDetailActivity target;

  /**
   * Held only so unbind can remove the click listener; the activity has no field for this view.
   */
  private View businessKfView;
  private View businessGoView;

  @UiThread
  public DeserveDetailActivity_ViewBinding(DeserveDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeserveDetailActivity_ViewBinding(final DeserveDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.detail_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.businessName = Utils.findRequiredViewAsType(source, R.id.business_name, "field 'businessName'", TextView.class);
    target.businessDistance = Utils.findRequiredViewAsType(source, R.id.business_distance, "field 'businessDistance'", TextView.class);
    // Bound as a plain View, so no class check is made on it.
    target.businessLayout = Utils.findRequiredView(source, R.id.businesslayout, "field 'businessLayout'");
    view = Utils.findRequiredView(source, R.id.business_kf, "method 'OnClick'");
    businessKfView = view;
    // Both views share one handler; OnClick receives the clicked view, which is how it can tell
    // the two apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.business_go, "method 'OnClick'");
    businessGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeserveDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.businessName = null;
    target.businessDistance = null;
    target.businessLayout = null;

    // Detaching the listeners drops the anonymous classes' hold on the activity, which each
    // captures as the final target.
    businessKfView.setOnClickListener(null);
    businessKfView = null;
    businessGoView.setOnClickListener(null);
    businessGoView = null;

    super.unbind();
  }
}

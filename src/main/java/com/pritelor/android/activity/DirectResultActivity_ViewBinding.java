/*
 * Binds DirectResultActivity's map, sliding bottom panel, title, close button, result list, bottom
 * title and bottom mark views. Clicks on the close button are routed to target.OnClick through
 * ButterKnife's debouncing listener. The close view is kept in a field so that unbind can detach
 * that listener after clearing the target's fields.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.android.widget.VerticalSlipLinearLayout;

public class DirectResultActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private DirectResultActivity target;

  /**
   * Held apart from target.resultClose, because that field is nulled in unbind before the listener
   * is removed.
   */
  private View resultCloseView;

  @UiThread
  public DirectResultActivity_ViewBinding(DirectResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DirectResultActivity_ViewBinding(final DirectResultActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.direct_result_mapView, "field 'mapView'", MapView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.direct_result_bottomLayout, "field 'bottomLayout'", VerticalSlipLinearLayout.class);
    target.resultTitle = Utils.findRequiredViewAsType(source, R.id.direct_result_title, "field 'resultTitle'", TextView.class);
    View view;
    // One lookup serves both the field and the click method. castView then checks that the view is
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.direct_result_close, "field 'resultClose' and method 'OnClick'");
    target.resultClose = Utils.castView(view, R.id.direct_result_close, "field 'resultClose'", ImageView.class);
    resultCloseView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous one
    // has been reset, so a rapid double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.resultListView = Utils.findRequiredViewAsType(source, R.id.direct_result_listView, "field 'resultListView'", ListView.class);
    target.bottomTitleLayout = Utils.findRequiredView(source, R.id.direct_result_bottomTitleLayout, "field 'bottomTitleLayout'");
    target.bottomMark = Utils.findRequiredView(source, R.id.direct_result_bottomMark, "field 'bottomMark'");
  }

  @Override
  public void unbind() {
    DirectResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.bottomLayout = null;
    target.resultTitle = null;
    target.resultClose = null;
    target.resultListView = null;
    target.bottomTitleLayout = null;
    target.bottomMark = null;

    // Detaching the listener stops a later click from calling OnClick on the released activity.
    resultCloseView.setOnClickListener(null);
    resultCloseView = null;

    super.unbind();
  }
}

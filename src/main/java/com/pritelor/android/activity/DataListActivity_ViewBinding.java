/*
 * Connects the data list screen's four view fields to views in its layout and sends clicks on the
 * arrow layout to the activity's OnClick. The single-argument constructor searches the window's
 * decor view. unbind clears the fields and the click listener, and it may run only once.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class DataListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private DataListActivity target;

  private View view2131755211;

  @UiThread
  public DataListActivity_ViewBinding(DataListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataListActivity_ViewBinding(DataListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.actionbarRight = Utils.findRequiredViewAsType(source, R.id.actionbar_right, "field 'actionbarRight'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.data_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.dataText = Utils.findRequiredViewAsType(source, R.id.data_arrowText, "field 'dataText'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.data_viewPager, "field 'viewPager'", ViewPager.class);
    // The arrow layout is bound only for clicks and is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.data_arrowLayout, "method 'OnClick'");
    // The view is kept so that unbind can remove its listener.
    view2131755211 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DataListActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarRight = null;
    target.tabLayout = null;
    target.dataText = null;
    target.viewPager = null;

    // Removing the listener lets the view stop holding a reference to the activity.
    view2131755211.setOnClickListener(null);
    view2131755211 = null;

    super.unbind();
  }
}

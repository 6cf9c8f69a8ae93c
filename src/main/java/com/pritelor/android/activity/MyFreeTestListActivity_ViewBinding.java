package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Looks up MyFreeTestListActivity's action bar right icon, tab layout and view pager by id under a
 * root view, after the base binding has bound its own views. unbind clears the three fields again.
 */
public class MyFreeTestListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private MyFreeTestListActivity target;

  @UiThread
  public MyFreeTestListActivity_ViewBinding(MyFreeTestListActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFreeTestListActivity_ViewBinding(MyFreeTestListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.actionbarRight = Utils.findRequiredViewAsType(source, R.id.actionbar_right, "field 'actionbarRight'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.test_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.test_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyFreeTestListActivity target = this.target;
    // A second unbind throws; target is cleared before the fields so that repeated calls are
    // caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarRight = null;
    target.tabLayout = null;
    target.viewPager = null;

    // The fields of this activity are released before the base class releases its own.
    super.unbind();
  }
}

/*
 * Connects DirectFragment's view fields to its layout and routes clicks on the search layout and
 * the location image to the fragment's onClick. Both click listeners are debounced. The two
 * clicked views are kept in fields so unbind can detach their listeners after clearing the
 * target's fields; the base class is bound first and unbound last.
 */
package com.pritelor.android.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.pritelor.android.R;
import com.pritelor.android.base.fragment.PriteLorBaseFragment_ViewBinding;
import com.viewpagerindicator.CirclePageIndicator;

public class DirectFragment_ViewBinding extends PriteLorBaseFragment_ViewBinding {
  private DirectFragment target;

  /**
   * Kept so unbind can remove the click listener from the search layout.
   */
  private View view2131755176;

  /**
   * Kept so unbind can remove the click listener from the location image.
   */
  private View view2131755288;

  @UiThread
  public DirectFragment_ViewBinding(final DirectFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.direct_searchlayout, "field 'searchLayout' and method 'onClick'");
    target.searchLayout = view;
    view2131755176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.direct_searchedit, "field 'searchEdit'", EditText.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.direct_mapview, "field 'mapView'", MapView.class);
    target.navRecyclerView = Utils.findRequiredViewAsType(source, R.id.direct_nav, "field 'navRecyclerView'", RecyclerView.class);
    target.dataLayout = Utils.findRequiredView(source, R.id.direct_navdatalayout, "field 'dataLayout'");
    target.dataViewPager = Utils.findRequiredViewAsType(source, R.id.direct_viewpager, "field 'dataViewPager'", ViewPager.class);
    target.dataPageIndicator = Utils.findRequiredViewAsType(source, R.id.direct_pageindicator, "field 'dataPageIndicator'", CirclePageIndicator.class);
    view = Utils.findRequiredView(source, R.id.location_image, "field 'locationImage' and method 'onClick'");
    // The image is looked up once and then cast, so the same view fills the field and receives the
    // listener.
    target.locationImage = Utils.castView(view, R.id.location_image, "field 'locationImage'", AppCompatImageView.class);
    view2131755288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DirectFragment target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.searchEdit = null;
    target.mapView = null;
    target.navRecyclerView = null;
    target.dataLayout = null;
    target.dataViewPager = null;
    target.dataPageIndicator = null;
    target.locationImage = null;

    // Removing the listeners drops the views' references to the fragment, which the click
    // callbacks captured.
    view2131755176.setOnClickListener(null);
    view2131755176 = null;
    view2131755288.setOnClickListener(null);
    view2131755288 = null;

    super.unbind();
  }
}

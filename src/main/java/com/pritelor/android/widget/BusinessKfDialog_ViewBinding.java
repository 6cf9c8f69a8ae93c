/*
 * Looks up the dialog's pager, indicator and two close views in the given root, stores the views
 * in the dialog's fields and routes both close clicks to its OnClick; unbind undoes all of this
 * once.
 */
package com.pritelor.android.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Binds the views and listeners of BusinessKfDialog (written in the form ButterKnife 8.8.1 generates).
 */
public class BusinessKfDialog_ViewBinding implements Unbinder {
  private BusinessKfDialog target;

  /**
   * Kept only so unbind can remove the click listeners it set.
   */
  private View dialogCloseLayoutView;
  private View dialogCloseView;

  @UiThread
  public BusinessKfDialog_ViewBinding(BusinessKfDialog target) {
    // Uses the decor view of the dialog's window as the root, so the dialog must already have its
    // content set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessKfDialog_ViewBinding(final BusinessKfDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not of that type, naming the field in the
    // message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.business_viewpager, "field 'viewPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.business_pageindicator, "field 'pageIndicator'", CirclePageIndicator.class);
    view = Utils.findRequiredView(source, R.id.dialog_close_layout, "method 'OnClick'");
    dialogCloseLayoutView = view;
    // ButterKnife's debouncing listener ignores further clicks until the pending one has run, so a
    // double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'OnClick'");
    dialogCloseView = view;
    // Both close views share the same OnClick, which tells them apart by the view passed in.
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
    BusinessKfDialog target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pageIndicator = null;

    // Removing the listeners stops these views from holding the dialog after unbind.
    dialogCloseLayoutView.setOnClickListener(null);
    dialogCloseLayoutView = null;
    dialogCloseView.setOnClickListener(null);
    dialogCloseView = null;
  }
}

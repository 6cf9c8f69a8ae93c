/*
 * Binds the map view, location image, view stub, batch layout and batch text of
 * RedEnvelopSnatchActivity into its fields, and routes clicks on the location image and the
 * getstrategy, getmy and getranking layouts to the activity's OnClick. The location image is both
 * an activity field and a click target, while the three layouts are kept only in this binding for
 * unbind. unbind nulls the five activity fields, detaches the four click listeners and then calls
 * the base unbind.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and listeners of RedEnvelopSnatchActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class RedEnvelopSnatchActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedEnvelopSnatchActivity target;

  private View locationImageView;
  private View getstrategyLayoutView;
  private View getmyLayoutView;
  private View getrankingLayoutView;

  @UiThread
  public RedEnvelopSnatchActivity_ViewBinding(RedEnvelopSnatchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvelopSnatchActivity_ViewBinding(final RedEnvelopSnatchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The map view is only stored; nothing here forwards lifecycle calls to it.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    // One lookup feeds both the locationImage field and its click listener; castView checks that
    // the view is an AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.location_image, "field 'locationImage' and method 'OnClick'");
    target.locationImage = Utils.castView(view, R.id.location_image, "field 'locationImage'", AppCompatImageView.class);
    locationImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The stub is bound before it is inflated; an inflated ViewStub leaves the view tree, so this
    // field keeps pointing at the stub itself.
    target.viewStub = Utils.findRequiredViewAsType(source, R.id.viewStub_layout, "field 'viewStub'", ViewStub.class);
    // Bound as a plain View, so no class check is made on it.
    target.batchLayout = Utils.findRequiredView(source, R.id.batch_layout, "field 'batchLayout'");
    target.batchText = Utils.findRequiredViewAsType(source, R.id.batch_text, "field 'batchText'", TextView.class);
    // Click-only bindings follow: these layouts get no activity field, and all three share OnClick
    // with the location image.
    view = Utils.findRequiredView(source, R.id.getstrategy_layout, "method 'OnClick'");
    getstrategyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.getmy_layout, "method 'OnClick'");
    getmyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.getranking_layout, "method 'OnClick'");
    getrankingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RedEnvelopSnatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.locationImage = null;
    target.viewStub = null;
    target.batchLayout = null;
    target.batchText = null;

    // Four listeners to detach, one per clickable view; each anonymous listener holds the activity
    // until it is cleared.
    locationImageView.setOnClickListener(null);
    locationImageView = null;
    getstrategyLayoutView.setOnClickListener(null);
    getstrategyLayoutView = null;
    getmyLayoutView.setOnClickListener(null);
    getmyLayoutView = null;
    getrankingLayoutView.setOnClickListener(null);
    getrankingLayoutView = null;

    super.unbind();
  }
}

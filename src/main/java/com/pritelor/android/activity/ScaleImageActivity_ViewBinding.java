/*
 * Finds the SubsamplingScaleImageView with id scaleimage under the activity's decor view or a
 * given root, and stores it in imageView. Unbind clears that field and then the base binding's.
 * The lookup throws if the id is missing or the view has another class, so the layout must already
 * be set.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views of ScaleImageActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class ScaleImageActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ScaleImageActivity target;

  @UiThread
  public ScaleImageActivity_ViewBinding(ScaleImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScaleImageActivity_ViewBinding(ScaleImageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.scaleimage, "field 'imageView'", SubsamplingScaleImageView.class);
  }

  @Override
  public void unbind() {
    ScaleImageActivity target = this.target;
    // A second unbind throws, because target is nulled here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    super.unbind();
  }
}

/*
 * Finds the ImageView with id welcome_image under the activity's decor view or a given root, and
 * stores it in welcomeImage. Unbind clears that field and then the base binding's. The lookup
 * throws if the id is missing or the view is not an ImageView.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views of WelcomeActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class WelcomeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.welcomeImage = Utils.findRequiredViewAsType(source, R.id.welcome_image, "field 'welcomeImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws, because target is nulled here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welcomeImage = null;

    super.unbind();
  }
}

/*
 * Looks up the agreement page's frame layout and loading progress bar in the activity's view tree
 * and stores them in the activity's fields, after the base class has bound its own views; unbind
 * drops those references again and then lets the base class finish.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views of AgreementActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class AgreementActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already
   * cleared.
   */
  private AgreementActivity target;

  @UiThread
  public AgreementActivity_ViewBinding(AgreementActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementActivity_ViewBinding(AgreementActivity target, View source) {
    super(target, source);

    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.agreement_layout, "field 'frameLayout'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressbar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    AgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.progressBar = null;

    super.unbind();
  }
}

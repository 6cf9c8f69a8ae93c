/*
 * Connects SettingActivity's views to its fields and to its OnClick method. Six views are stored
 * in fields, and nine views pass clicks to OnClick; two of these, logout and checkVersion, are
 * also fields. Every lookup searches under the given root and throws if the id is missing, and the
 * typed lookups also throw if the view has another class. Each clicked view is also kept in this
 * binding, so unbind can remove its listener after it clears the activity's fields. The base
 * binding is unbound last, and a second unbind throws.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and listeners of SettingActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class SettingActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind; afterwards null marks the bindings as cleared.
   */
  private SettingActivity target;

  /**
   * Kept so unbind can detach the listener. For the seven views that only take clicks, these are
   * the only references held.
   */
  private View settingLogoutView;
  private View settingCheckversionView;
  private View settingEditinfoView;
  private View settingAccountView;
  private View settingEditpasswordView;
  private View settingClearcacheView;
  private View settingEvaluateView;
  private View settingAboutusView;
  private View settingOffHomeImgView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the decor view as the root, so ids anywhere in the window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each clicked view before that view is copied into its own field here and, where
    // one exists, into the activity's field.
    View view;
    // Display-only views: stored on the activity, with no listener.
    target.accountPhone = Utils.findRequiredViewAsType(source, R.id.setting_phone, "field 'accountPhone'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.setting_image, "field 'image'", ImageView.class);
    // logout is stored as a plain View, so the layout may use any view class for it.
    view = Utils.findRequiredView(source, R.id.setting_logout, "field 'logout' and method 'OnClick'");
    target.logout = view;
    settingLogoutView = view;
    // Clicks are ignored until the main thread has handled the current one, so a burst of taps
    // calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine click sources reach the same OnClick, which receives the clicked view to tell
        // them apart.
        target.OnClick(p0);
      }
    });
    // Each lookup stands alone, so the order of field and click bindings does not matter.
    target.cacheText = Utils.findRequiredViewAsType(source, R.id.setting_cachesize, "field 'cacheText'", TextView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.setting_version, "field 'versionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_checkversion, "field 'checkVersion' and method 'OnClick'");
    target.checkVersion = view;
    settingCheckversionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // From here on, each view only passes clicks on; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.setting_editinfo, "method 'OnClick'");
    settingEditinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_account, "method 'OnClick'");
    settingAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_editpassword, "method 'OnClick'");
    settingEditpasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_clearcache, "method 'OnClick'");
    settingClearcacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_evaluate, "method 'OnClick'");
    settingEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_aboutus, "method 'OnClick'");
    settingAboutusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Last click source. Adding another needs a field, a listener here and its removal in unbind.
    view = Utils.findRequiredView(source, R.id.setting_off_homeImg, "method 'OnClick'");
    settingOffHomeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first; the views themselves are not changed.
    target.accountPhone = null;
    target.image = null;
    target.logout = null;
    target.cacheText = null;
    target.versionText = null;
    target.checkVersion = null;

    // Each listener captures the activity, so it is removed before the reference is dropped.
    settingLogoutView.setOnClickListener(null);
    settingLogoutView = null;
    settingCheckversionView.setOnClickListener(null);
    settingCheckversionView = null;
    settingEditinfoView.setOnClickListener(null);
    settingEditinfoView = null;
    settingAccountView.setOnClickListener(null);
    settingAccountView = null;
    settingEditpasswordView.setOnClickListener(null);
    settingEditpasswordView = null;
    settingClearcacheView.setOnClickListener(null);
    settingClearcacheView = null;
    settingEvaluateView.setOnClickListener(null);
    settingEvaluateView = null;
    settingAboutusView.setOnClickListener(null);
    settingAboutusView = null;
    settingOffHomeImgView.setOnClickListener(null);
    settingOffHomeImgView = null;

    // The base binding clears its own bindings last.
    super.unbind();
  }
}

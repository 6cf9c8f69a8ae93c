/*
 * Binds the login page's phone and password fields and its submit, register and forget-password
 * texts into the activity. Text changes in the two fields go to PhoneTextChanged and
 * PasswordTextChanged, and clicks on the three texts all go to the single onClick. Each listened
 * view and each watcher is also kept in this binding, so unbind removes exactly the listeners it
 * added. unbind nulls the five activity fields, then detaches the two watchers and three click
 * listeners, then calls the base unbind.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and listeners of LoginActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class LoginActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private LoginActivity target;

  /**
   * Views and watchers are kept in pairs, because unbind needs both the view and its watcher
   * instance to remove it.
   */
  private View loginPhonenumberView;
  private TextWatcher loginPhonenumberTextWatcher;
  private View loginPasswordView;
  private TextWatcher loginPasswordTextWatcher;
  private View loginLoginsubmitView;
  private View loginRegisterView;
  private View loginForgetPasswordView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The same view backs the loginPhoneNum field and the PhoneTextChanged method, so it is looked
    // up once and then cast to EditText.
    view = Utils.findRequiredView(source, R.id.login_phonenumber, "field 'loginPhoneNum' and method 'PhoneTextChanged'");
    target.loginPhoneNum = Utils.castView(view, R.id.login_phonenumber, "field 'loginPhoneNum'", EditText.class);
    loginPhonenumberView = view;
    loginPhonenumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Fires on every change with the field's current text; castParam turns it into Editable or
        // throws IllegalStateException naming the method parameter.
        target.PhoneTextChanged(Utils.castParam(p0, "onTextChanged", 0, "PhoneTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(loginPhonenumberTextWatcher);
    // The login_password view fills the activity's loginPhonePassword field and feeds
    // PasswordTextChanged.
    view = Utils.findRequiredView(source, R.id.login_password, "field 'loginPhonePassword' and method 'PasswordTextChanged'");
    target.loginPhonePassword = Utils.castView(view, R.id.login_password, "field 'loginPhonePassword'", EditText.class);
    loginPasswordView = view;
    loginPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.PasswordTextChanged(Utils.castParam(p0, "onTextChanged", 0, "PasswordTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(loginPasswordTextWatcher);
    // All three texts share onClick, which gets the tapped view to tell them apart; each listener
    // is debounced to filter rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.login_loginsubmit, "field 'loginSubmit' and method 'onClick'");
    target.loginSubmit = Utils.castView(view, R.id.login_loginsubmit, "field 'loginSubmit'", TextView.class);
    loginLoginsubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register, "field 'loginRegister' and method 'onClick'");
    target.loginRegister = Utils.castView(view, R.id.login_register, "field 'loginRegister'", TextView.class);
    loginRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget_password, "field 'forgetPassword' and method 'onClick'");
    target.forgetPassword = Utils.castView(view, R.id.login_forget_password, "field 'forgetPassword'", TextView.class);
    loginForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at the check above instead of acting
    // on cleared fields.
    this.target = null;

    target.loginPhoneNum = null;
    target.loginPhonePassword = null;
    target.loginSubmit = null;
    target.loginRegister = null;
    target.forgetPassword = null;

    ((TextView) loginPhonenumberView).removeTextChangedListener(loginPhonenumberTextWatcher);
    // Each watcher is removed from the same view it was added to before either reference is
    // dropped.
    loginPhonenumberTextWatcher = null;
    loginPhonenumberView = null;
    ((TextView) loginPasswordView).removeTextChangedListener(loginPasswordTextWatcher);
    loginPasswordTextWatcher = null;
    loginPasswordView = null;
    // Clearing the click listeners releases the anonymous listeners, each of which captures the
    // activity.
    loginLoginsubmitView.setOnClickListener(null);
    loginLoginsubmitView = null;
    loginRegisterView.setOnClickListener(null);
    loginRegisterView = null;
    loginForgetPasswordView.setOnClickListener(null);
    loginForgetPasswordView = null;

    // The base class unbinds last, the reverse of the constructor, which bound the base views
    // first.
    super.unbind();
  }
}

/*
 * Connects RegisterActivity's nickname, password and submit views. The two EditTexts get text
 * watchers that pass each change to NickNameTextChanged and PasswordTextChanged, and the submit
 * TextView passes clicks to OnClick. Each view is found under the given root, cast to its field's
 * type and stored on the activity. The watchers are kept in fields so unbind can remove exactly
 * those instances. Unbind clears the activity's fields, detaches the watchers and the click
 * listener, then lets the base binding finish.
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
 * Binds the views and listeners of RegisterActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class RegisterActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Nulled first in unbind, which makes a second unbind throw.
   */
  private RegisterActivity target;

  private View registerNicknameView;
  /**
   * Must stay the same instance that was passed to addTextChangedListener, because
   * removeTextChangedListener finds the watcher by reference.
   */
  private TextWatcher registerNicknameTextWatcher;
  private View registerPasswordView;
  private TextWatcher registerPasswordTextWatcher;
  private View registerSubmitView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.register_nickname, "field 'registerNickName' and method 'NickNameTextChanged'");
    // castView throws, naming the field, if the view found is not an EditText.
    target.registerNickName = Utils.castView(view, R.id.register_nickname, "field 'registerNickName'", EditText.class);
    registerNicknameView = view;
    registerNicknameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam casts the CharSequence to Editable before the call. If it is not one,
        // castParam throws with a message naming both methods and the argument positions.
        target.NickNameTextChanged(Utils.castParam(p0, "onTextChanged", 0, "NickNameTextChanged", 0, Editable.class));
      }

      // Only onTextChanged is forwarded; beforeTextChanged and afterTextChanged do nothing.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(registerNicknameTextWatcher);
    view = Utils.findRequiredView(source, R.id.register_password, "field 'registerPassword' and method 'PasswordTextChanged'");
    target.registerPassword = Utils.castView(view, R.id.register_password, "field 'registerPassword'", EditText.class);
    registerPasswordView = view;
    // A separate watcher instance, so password edits reach PasswordTextChanged and never the
    // nickname handler.
    registerPasswordTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(registerPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.register_submit, "field 'registerSubmit' and method 'OnClick'");
    // registerSubmit is typed TextView, so the layout's view must be a TextView or a subclass of
    // it.
    target.registerSubmit = Utils.castView(view, R.id.register_submit, "field 'registerSubmit'", TextView.class);
    registerSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerNickName = null;
    target.registerPassword = null;
    target.registerSubmit = null;

    ((TextView) registerNicknameView).removeTextChangedListener(registerNicknameTextWatcher);
    // Dropped only after the removal above; nulling it first would lose the instance the view
    // still holds.
    registerNicknameTextWatcher = null;
    registerNicknameView = null;
    ((TextView) registerPasswordView).removeTextChangedListener(registerPasswordTextWatcher);
    registerPasswordTextWatcher = null;
    registerPasswordView = null;
    registerSubmitView.setOnClickListener(null);
    registerSubmitView = null;

    super.unbind();
  }
}

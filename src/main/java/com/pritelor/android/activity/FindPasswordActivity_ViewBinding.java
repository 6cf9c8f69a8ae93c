/*
 * Binds the password field and submit button of the find-password page into the activity, forwards
 * every text change in the password field to PasswordTextChanged and routes submit clicks to
 * OnClick. The field's view and its watcher are kept in this binding so unbind can remove the same
 * watcher instance it added. unbind clears the activity fields, detaches both listeners, then lets
 * the base class unbind.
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
 * Binds the views and listeners of FindPasswordActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class FindPasswordActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private FindPasswordActivity target;

  private View findPasswordView;
  /**
   * Kept because removeTextChangedListener needs the exact watcher object that was added.
   */
  private TextWatcher findPasswordTextWatcher;
  private View findSubmitView;

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the method binding; castView then checks that the view
    // is an EditText.
    view = Utils.findRequiredView(source, R.id.find_password, "field 'findPassword' and method 'PasswordTextChanged'");
    target.findPassword = Utils.castView(view, R.id.find_password, "field 'findPassword'", EditText.class);
    findPasswordView = view;
    // Only onTextChanged forwards anything; the before and after callbacks are left empty.
    findPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The CharSequence is cast to Editable, throwing IllegalStateException that names
        // PasswordTextChanged's parameter if the text is not Editable.
        target.PasswordTextChanged(Utils.castParam(p0, "onTextChanged", 0, "PasswordTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(findPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.find_submit, "field 'findSubmit' and method 'OnClick'");
    target.findSubmit = Utils.castView(view, R.id.find_submit, "field 'findSubmit'", TextView.class);
    findSubmitView = view;
    // Debounced, so quick repeat taps on submit are filtered before reaching OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FindPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findPassword = null;
    target.findSubmit = null;

    ((TextView) findPasswordView).removeTextChangedListener(findPasswordTextWatcher);
    // Nulled only after the watcher has been removed from the view above.
    findPasswordTextWatcher = null;
    findPasswordView = null;
    findSubmitView.setOnClickListener(null);
    findSubmitView = null;

    super.unbind();
  }
}

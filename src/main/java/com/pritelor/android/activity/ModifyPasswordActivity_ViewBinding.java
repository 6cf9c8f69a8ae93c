/*
 * Connects ModifyPasswordActivity to its layout. The constructor finds the two password fields and
 * the submit button under the source view and stores them in the activity's fields. It attaches
 * listeners that forward text changes to OldPasswordTextChanged or NewPasswordTextChanged and
 * clicks to OnClick. It keeps its own references to each view and listener so unbind can detach
 * them after the activity's fields are cleared. unbind works once; a second call throws.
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

public class ModifyPasswordActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ModifyPasswordActivity target;

  /**
   * Kept apart from the activity's fields because unbind nulls those before it removes the
   * listeners.
   */
  private View oldPasswordView;
  private TextWatcher oldPasswordTextWatcher;
  private View newPasswordView;
  private TextWatcher newPasswordTextWatcher;
  private View submitView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set or
    // findRequiredView fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    // The base binding runs first, so inherited views are bound before this class's.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with this descriptive text when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.modify_oldpassword, "field 'oldPassword' and method 'OldPasswordTextChanged'");
    target.oldPassword = Utils.castView(view, R.id.modify_oldpassword, "field 'oldPassword'", EditText.class);
    oldPasswordView = view;
    oldPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged is forwarded; castParam casts the CharSequence to the Editable the
        // handler declares.
        target.OldPasswordTextChanged(Utils.castParam(p0, "onTextChanged", 0, "OldPasswordTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(oldPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.modify_newpassword, "field 'newPassword' and method 'NewPasswordTextChanged'");
    target.newPassword = Utils.castView(view, R.id.modify_newpassword, "field 'newPassword'", EditText.class);
    newPasswordView = view;
    newPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.NewPasswordTextChanged(Utils.castParam(p0, "onTextChanged", 0, "NewPasswordTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(newPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.modify_submit, "field 'modifySubmit' and method 'OnClick'");
    target.modifySubmit = Utils.castView(view, R.id.modify_submit, "field 'modifySubmit'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener drops extra clicks delivered in quick succession, so a double tap
    // reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // Clearing target first makes any repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first; the locally held views still let the listeners be
    // removed afterwards.
    target.oldPassword = null;
    target.newPassword = null;
    target.modifySubmit = null;

    ((TextView) oldPasswordView).removeTextChangedListener(oldPasswordTextWatcher);
    oldPasswordTextWatcher = null;
    oldPasswordView = null;
    ((TextView) newPasswordView).removeTextChangedListener(newPasswordTextWatcher);
    newPasswordTextWatcher = null;
    newPasswordView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // The base binding is released last, after this class has detached everything it attached.
    super.unbind();
  }
}

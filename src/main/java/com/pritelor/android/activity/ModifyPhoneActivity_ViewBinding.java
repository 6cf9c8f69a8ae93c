/*
 * Connects ModifyPhoneActivity to its layout. It fills the activity's phone field and submit
 * button, forwards text changes to PhoneTextChanged and clicks to onClick. On unbind it clears
 * those fields and detaches the listeners, throwing if called twice.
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

public class ModifyPhoneActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ModifyPhoneActivity target;

  /**
   * Held here so unbind can still reach the views after the activity's fields are nulled.
   */
  private View phoneNumberView;
  private TextWatcher phoneNumberTextWatcher;
  private View submitView;

  @UiThread
  public ModifyPhoneActivity_ViewBinding(ModifyPhoneActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPhoneActivity_ViewBinding(final ModifyPhoneActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.modify_phonenumber, "field 'modifyPhoneNumber' and method 'PhoneTextChanged'");
    target.modifyPhoneNumber = Utils.castView(view, R.id.modify_phonenumber, "field 'modifyPhoneNumber'", EditText.class);
    phoneNumberView = view;
    phoneNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam turns the CharSequence into the Editable the handler declares; the other two
        // callbacks do nothing.
        target.PhoneTextChanged(Utils.castParam(p0, "onTextChanged", 0, "PhoneTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneNumberTextWatcher);
    view = Utils.findRequiredView(source, R.id.modify_submit, "field 'modifySubmit' and method 'onClick'");
    target.modifySubmit = Utils.castView(view, R.id.modify_submit, "field 'modifySubmit'", TextView.class);
    submitView = view;
    // Repeated clicks in quick succession reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPhoneActivity target = this.target;
    // target is cleared on the first call, so any later unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modifyPhoneNumber = null;
    target.modifySubmit = null;

    ((TextView) phoneNumberView).removeTextChangedListener(phoneNumberTextWatcher);
    phoneNumberTextWatcher = null;
    phoneNumberView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // Base bindings are released after this class's own listeners are detached.
    super.unbind();
  }
}

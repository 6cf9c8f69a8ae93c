/*
 * Connects ModifyPhoneCheckCodeActivity's view fields to the views in its layout and routes their
 * events to the activity. The code field gets a TextWatcher that calls CodeTextChanged. The submit
 * and resend views get debounced click listeners that both call OnClick, which tells them apart by
 * view id. The views and the watcher are kept in fields so unbind can remove the listeners and
 * clear the activity's references.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class ModifyPhoneCheckCodeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which makes a second unbind throw.
   */
  private ModifyPhoneCheckCodeActivity target;

  private View modifyCodeView;
  private TextWatcher modifyCodeTextWatcher;
  private View modifySubmitView;
  private View modifyResendView;

  @UiThread
  public ModifyPhoneCheckCodeActivity_ViewBinding(ModifyPhoneCheckCodeActivity target) {
    // With no root view given, the window's decor view is used as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPhoneCheckCodeActivity_ViewBinding(final ModifyPhoneCheckCodeActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.rootScrollView, "field 'scrollView'", ScrollView.class);
    target.modifySendPhone = Utils.findRequiredViewAsType(source, R.id.modify_sendphone, "field 'modifySendPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify_code, "field 'modifyCode' and method 'CodeTextChanged'");
    target.modifyCode = Utils.castView(view, R.id.modify_code, "field 'modifyCode'", EditText.class);
    // Kept so unbind can remove the watcher from this same view.
    modifyCodeView = view;
    modifyCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged is passed on. The CharSequence is cast to Editable for
        // CodeTextChanged, and the other two callbacks do nothing.
        target.CodeTextChanged(Utils.castParam(p0, "onTextChanged", 0, "CodeTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(modifyCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.modify_submit, "field 'modifySubmit' and method 'OnClick'");
    target.modifySubmit = Utils.castView(view, R.id.modify_submit, "field 'modifySubmit'", TextView.class);
    modifySubmitView = view;
    // DebouncingOnClickListener ignores rapid repeated taps before it calls OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_resend, "field 'modifyReSend' and method 'OnClick'");
    target.modifyReSend = Utils.castView(view, R.id.modify_resend, "field 'modifyReSend'", TextView.class);
    modifyResendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPhoneCheckCodeActivity target = this.target;
    // Calling unbind twice fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.modifySendPhone = null;
    target.modifyCode = null;
    target.modifySubmit = null;
    target.modifyReSend = null;

    ((TextView) modifyCodeView).removeTextChangedListener(modifyCodeTextWatcher);
    modifyCodeTextWatcher = null;
    modifyCodeView = null;
    // Removing the listeners stops the views from holding the activity through their callbacks.
    modifySubmitView.setOnClickListener(null);
    modifySubmitView = null;
    modifyResendView.setOnClickListener(null);
    modifyResendView = null;

    // The base binding is released last, after this class has done its own cleanup.
    super.unbind();
  }
}

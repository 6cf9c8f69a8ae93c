/*
 * Wires CheckVerifyCodeActivity's annotated fields and handlers to the inflated views. The
 * constructor looks up each required view, assigns it to the activity field, attaches a
 * TextWatcher to the code field and click listeners to submit and resend, and keeps those views.
 * unbind clears the fields, detaches the listeners and then delegates to the parent binding.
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

public class CheckVerifyCodeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a null target marks the bindings as cleared.
   */
  private CheckVerifyCodeActivity target;

  /**
   * These views are kept so that unbind can detach exactly the listeners attached here.
   */
  private View codeView;
  private TextWatcher codeTextWatcher;
  private View submitView;
  private View resendView;

  @UiThread
  public CheckVerifyCodeActivity_ViewBinding(CheckVerifyCodeActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckVerifyCodeActivity_ViewBinding(final CheckVerifyCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.rootScrollView, "field 'scrollView'", ScrollView.class);
    target.checkSendPhone = Utils.findRequiredViewAsType(source, R.id.check_sendphone, "field 'checkSendPhone'", TextView.class);
    // findRequiredView fails with this description when the layout lacks the id, naming both the
    // field and the method bound to it.
    view = Utils.findRequiredView(source, R.id.check_code, "field 'checkCode' and method 'CodeTextChanged'");
    target.checkCode = Utils.castView(view, R.id.check_code, "field 'checkCode'", EditText.class);
    codeView = view;
    // Only onTextChanged forwards; the CharSequence is cast to Editable for CodeTextChanged. The
    // other two callbacks do nothing.
    codeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.CodeTextChanged(Utils.castParam(p0, "onTextChanged", 0, "CodeTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(codeTextWatcher);
    view = Utils.findRequiredView(source, R.id.check_submit, "field 'checkSubmit' and method 'onClick'");
    target.checkSubmit = Utils.castView(view, R.id.check_submit, "field 'checkSubmit'", TextView.class);
    submitView = view;
    // Butter Knife's debouncing listener drops rapid repeated clicks, so a double tap does not
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_resend, "field 'checkReSend' and method 'onClick'");
    target.checkReSend = Utils.castView(view, R.id.check_resend, "field 'checkReSend'", TextView.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckVerifyCodeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.checkSendPhone = null;
    target.checkCode = null;
    target.checkSubmit = null;
    target.checkReSend = null;

    ((TextView) codeView).removeTextChangedListener(codeTextWatcher);
    codeTextWatcher = null;
    codeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    resendView.setOnClickListener(null);
    resendView = null;

    // The parent's bindings are cleared after this class's own.
    super.unbind();
  }
}

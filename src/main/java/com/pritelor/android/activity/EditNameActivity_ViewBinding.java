/*
 * Binds EditNameActivity's views from a root view and wires its two callbacks. It looks up the
 * title, the text field and the submit button by id; a required view that is missing makes the
 * lookup fail. A TextWatcher forwards onTextChanged to NameTextChanged, and a debouncing click
 * listener forwards clicks to OnClick. unbind undoes all of this once, then unbinds the base
 * class.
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

public class EditNameActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private EditNameActivity target;

  private View editTextView;
  private TextWatcher editTextTextWatcher;
  private View editSubmitView;

  @UiThread
  public EditNameActivity_ViewBinding(EditNameActivity target) {
    // With no source given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNameActivity_ViewBinding(final EditNameActivity target, View source) {
    // The base class binds its own views first.
    super(target, source);

    this.target = target;

    target.editTitle = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'editTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.edit_edittext, "field 'editText' and method 'NameTextChanged'");
    target.editText = Utils.castView(view, R.id.edit_edittext, "field 'editText'", EditText.class);
    editTextView = view;
    editTextTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged is forwarded; its CharSequence is cast to Editable, and the other two
        // watcher methods do nothing.
        target.NameTextChanged(Utils.castParam(p0, "onTextChanged", 0, "NameTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editTextTextWatcher);
    // The same local view is reused for the second lookup; the field editSubmitView keeps it so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.edit_submit, "field 'editSubmit' and method 'OnClick'");
    target.editSubmit = Utils.castView(view, R.id.edit_submit, "field 'editSubmit'", TextView.class);
    editSubmitView = view;
    // Debouncing drops rapid repeat clicks before they reach OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditNameActivity target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTitle = null;
    target.editText = null;
    target.editSubmit = null;

    ((TextView) editTextView).removeTextChangedListener(editTextTextWatcher);
    // The watcher was removed from the field above, before its reference is dropped here.
    editTextTextWatcher = null;
    editTextView = null;
    editSubmitView.setOnClickListener(null);
    editSubmitView = null;

    // The base class is unbound last, after this class's fields are cleared.
    super.unbind();
  }
}

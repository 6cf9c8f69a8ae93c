/*
 * Connects CommentListActivity's annotated fields and handlers to its layout. The constructor
 * looks up each required view by id and stores it in the activity. It forwards edit-box text
 * changes to EditTextChanged, and clicks on the send button and bottom bar to OnClick. It keeps
 * the views it gave listeners so unbind can detach them, clear the activity's fields, then let the
 * base class release its own bindings.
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
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CommentListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  private CommentListActivity target;

  private View editTextView;
  private TextWatcher editTextWatcher;
  private View commentSendView;
  private View bottomLayoutView;

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentListActivity_ViewBinding(final CommentListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.comment_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.comment_listView, "field 'mListView'", LoadMoreListView.class);
    target.writingLayout = Utils.findRequiredView(source, R.id.comment_writingLayout, "field 'writingLayout'");
    target.text = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'text'", TextView.class);
    target.editLayout = Utils.findRequiredView(source, R.id.comment_editlayout, "field 'editLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.comment_edit, "field 'editText' and method 'EditTextChanged'");
    target.editText = Utils.castView(view, R.id.comment_edit, "field 'editText'", EditText.class);
    editTextView = view;
    // Only onTextChanged forwards; the text is cast to Editable for the handler.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2,
          int p3) {
        target.EditTextChanged(Utils.castParam(p0, "onTextChanged", 0, "EditTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    view = Utils.findRequiredView(source, R.id.comment_send, "field 'commentSend' and method 'OnClick'");
    target.commentSend = Utils.castView(view, R.id.comment_send, "field 'commentSend'", TextView.class);
    commentSendView = view;
    // The debouncing listener filters rapid repeat clicks before calling OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The bottom bar has no field in the activity, only the click handler.
    view = Utils.findRequiredView(source, R.id.comment_bottomLayout, "method 'OnClick'");
    bottomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbind.
    target.ptrFrameLayout = null;
    target.mListView = null;
    target.writingLayout = null;
    target.text = null;
    target.editLayout = null;
    target.editText = null;
    target.commentSend = null;

    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView = null;
    commentSendView.setOnClickListener(null);
    commentSendView = null;
    bottomLayoutView.setOnClickListener(null);
    bottomLayoutView = null;

    super.unbind();
  }
}

/*
 * Connects the comment screen's four view fields to views in its layout and sends clicks on the
 * action bar's right view to the activity's OnClick. The single-argument constructor searches the
 * window's decor view. unbind clears the fields and the click listener, and it may run only once.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.android.widget.upload.UploadFileLayout;

public class CommentSubmitActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private CommentSubmitActivity target;

  private View view2131755168;

  @UiThread
  public CommentSubmitActivity_ViewBinding(CommentSubmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentSubmitActivity_ViewBinding(CommentSubmitActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field when the id is missing from the
    // layout.
    target.backImage = Utils.findRequiredView(source, R.id.actionbar_back_image, "field 'backImage'");
    view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
    target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
    // The clicked view is kept so that unbind can remove its listener.
    view2131755168 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.submit_editText, "field 'editText'", EditText.class);
    target.uploadLayout = Utils.findRequiredViewAsType(source, R.id.submit_uploadLayout, "field 'uploadLayout'", UploadFileLayout.class);
  }

  @Override
  public void unbind() {
    CommentSubmitActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImage = null;
    target.actionbarRight = null;
    target.editText = null;
    target.uploadLayout = null;

    // Removing the listener lets the view stop holding a reference to the activity.
    view2131755168.setOnClickListener(null);
    view2131755168 = null;

    super.unbind();
  }
}

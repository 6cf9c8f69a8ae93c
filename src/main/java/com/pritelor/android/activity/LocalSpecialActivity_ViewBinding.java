/*
 * Binds the list view of LocalSpecialActivity into its mListView field after the base binding and
 * clears that field on unbind.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views of LocalSpecialActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class LocalSpecialActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private LocalSpecialActivity target;

  @UiThread
  public LocalSpecialActivity_ViewBinding(LocalSpecialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalSpecialActivity_ViewBinding(LocalSpecialActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws IllegalStateException naming mListView if R.id.listView is absent or is not a
    // ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    LocalSpecialActivity target = this.target;
    // A second unbind fails here, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}

/*
 * Attaches RedEnvelopAchievementActivity's pull-to-refresh layout and expandable list to the
 * activity's fields by view ID, and nulls them again on unbind.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.android.widget.LoadMoreExpandableListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RedEnvelopAchievementActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedEnvelopAchievementActivity target;

  @UiThread
  public RedEnvelopAchievementActivity_ViewBinding(RedEnvelopAchievementActivity target) {
    // Without an explicit source, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvelopAchievementActivity_ViewBinding(RedEnvelopAchievementActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or has a different type; the quoted field
    // name goes into that error message.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.achievement_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.achievement_listView, "field 'mListView'", LoadMoreExpandableListView.class);
  }

  @Override
  public void unbind() {
    RedEnvelopAchievementActivity target = this.target;
    // Calling unbind a second time throws, because the target reference was cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.mListView = null;

    super.unbind();
  }
}

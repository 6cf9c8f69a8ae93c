/*
 * Looks up the ranking screen's radio group, two radio buttons and list view by ID and stores them
 * in the activity's package-visible fields. It also sets those fields back to null on unbind. The
 * parent binding runs first on construction and last on unbind.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class RedEnvelopRankingActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedEnvelopRankingActivity target;

  @UiThread
  public RedEnvelopRankingActivity_ViewBinding(RedEnvelopRankingActivity target) {
    // With no source view given, the window's decor view is used, so the IDs are searched across
    // the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvelopRankingActivity_ViewBinding(RedEnvelopRankingActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the view is missing or has another type, and the quoted
    // field name appears in that error.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.radioWeek = Utils.findRequiredViewAsType(source, R.id.radio_week, "field 'radioWeek'", RadioButton.class);
    target.radioMonth = Utils.findRequiredViewAsType(source, R.id.radio_month, "field 'radioMonth'", RadioButton.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.redEnvelop_listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    RedEnvelopRankingActivity target = this.target;
    // A second unbind throws instead of failing silently, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.radioWeek = null;
    target.radioMonth = null;
    target.listView = null;

    super.unbind();
  }
}

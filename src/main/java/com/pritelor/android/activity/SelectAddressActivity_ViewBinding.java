/*
 * Looks up the five views of SelectAddressActivity by id and stores them in its fields after the
 * base class binds its own views. unbind sets those fields back to null and then lets the base
 * class clear its part.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class SelectAddressActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private SelectAddressActivity target;

  @UiThread
  public SelectAddressActivity_ViewBinding(SelectAddressActivity target) {
    // Without an explicit root, views are searched under the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectAddressActivity_ViewBinding(SelectAddressActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.searchTextLayout = Utils.findRequiredViewAsType(source, R.id.select_searchtextlayout, "field 'searchTextLayout'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.select_listview, "field 'mListView'", ListView.class);
    target.searchEditLayout = Utils.findRequiredViewAsType(source, R.id.select_searcheditlayout, "field 'searchEditLayout'", LinearLayout.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.select_searchedit, "field 'searchEditText'", EditText.class);
    target.searchListView = Utils.findRequiredViewAsType(source, R.id.select_searchresult_listview, "field 'searchListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SelectAddressActivity target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTextLayout = null;
    target.mListView = null;
    target.searchEditLayout = null;
    target.searchEditText = null;
    target.searchListView = null;

    super.unbind();
  }
}

/*
 * Connects a ranking ViewHolder to the index, name, cup and money views of one row, and clears
 * those fields again in unbind.
 */
package com.pritelor.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.android.R;

public class RedEnvelopRankingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RedEnvelopRankingAdapter.ViewHolder target;

  @UiThread
  public RedEnvelopRankingAdapter$ViewHolder_ViewBinding(RedEnvelopRankingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from the row view, and it casts
    // the view to the given widget type.
    target.index = Utils.findRequiredViewAsType(source, R.id.ranking_index, "field 'index'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.ranking_name, "field 'name'", TextView.class);
    target.cup = Utils.findRequiredViewAsType(source, R.id.ranking_cup, "field 'cup'", ImageView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.ranking_money, "field 'money'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopRankingAdapter.ViewHolder target = this.target;
    // Clearing target first makes any second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.index = null;
    target.name = null;
    target.cup = null;
    target.money = null;
  }
}

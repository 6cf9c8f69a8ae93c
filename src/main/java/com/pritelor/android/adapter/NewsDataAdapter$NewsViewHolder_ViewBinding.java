/*
 * Binds the seven views of one news list row to the fields of NewsDataAdapter.NewsViewHolder and
 * clears them again in unbind.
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

public class NewsDataAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind. A second unbind finds it null and throws, so each binding can be released
   * only once.
   */
  private NewsDataAdapter.NewsViewHolder target;

  @UiThread
  public NewsDataAdapter$NewsViewHolder_ViewBinding(NewsDataAdapter.NewsViewHolder target,
      View source) {
    this.target = target;

    // contentLayout is fetched as a plain View, and the rest are cast to their widget types. A
    // missing id fails at construction, with the quoted field name in the error.
    target.contentLayout = Utils.findRequiredView(source, R.id.item_news_contentLayout, "field 'contentLayout'");
    target.image = Utils.findRequiredViewAsType(source, R.id.item_news_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_news_name, "field 'name'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.item_news_content, "field 'content'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_news_date, "field 'date'", TextView.class);
    target.unread = Utils.findRequiredViewAsType(source, R.id.item_news_unread, "field 'unread'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.item_news_delete, "field 'delete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsDataAdapter.NewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the row's views be collected while the holder remains.
    target.contentLayout = null;
    target.image = null;
    target.name = null;
    target.content = null;
    target.date = null;
    target.unread = null;
    target.delete = null;
  }
}

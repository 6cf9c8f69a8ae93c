/*
 * Binds the news list view into NewsFragment by id and releases it on unbind, chaining to the base
 * binding both times.
 */
package com.pritelor.android.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.fragment.PriteLorBaseFragment_ViewBinding;
import com.pritelor.android.widget.SideSlipListView;

public class NewsFragment_ViewBinding extends PriteLorBaseFragment_ViewBinding {
    private NewsFragment target;

    @UiThread
    public NewsFragment_ViewBinding(NewsFragment target, View source) {
        super(target, source);
        this.target = target;
        // Throws if the view is missing or of another type, naming the quoted field.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.news_listView, "field 'mListView'", SideSlipListView.class);
    }

    @Override
    public void unbind() {
        NewsFragment target = this.target;
        if (target == null) {
            // A second unbind throws, since the first one clears target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mListView = null;
        super.unbind();
    }
}

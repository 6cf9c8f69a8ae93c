/*
 * Binds the refresh frame and list view for MyOftenBusinessFragment's @BindView fields after the
 * base binding has bound the inherited views. unbind nulls both fields and then the base bindings.
 * A second unbind throws IllegalStateException because target was already cleared.
 */
package com.pritelor.android.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.fragment.PriteLorBaseFragment_ViewBinding;
import com.pritelor.android.widget.SideSlipListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyOftenBusinessFragment_ViewBinding extends PriteLorBaseFragment_ViewBinding {
	private MyOftenBusinessFragment target;

	@UiThread
	public MyOftenBusinessFragment_ViewBinding(MyOftenBusinessFragment target, View source) {
		super(target, source);
		this.target = target;

		// findRequiredViewAsType fails if either id is missing from the layout or has another view
		// type, and the error names the field.
		target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.my_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
		target.mListView = Utils.findRequiredViewAsType(source, R.id.my_listView, "field 'mListView'", SideSlipListView.class);
	}

	@Override
	public void unbind() {
		MyOftenBusinessFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ptrFrameLayout = null;
		target.mListView = null;

		super.unbind();
	}
}

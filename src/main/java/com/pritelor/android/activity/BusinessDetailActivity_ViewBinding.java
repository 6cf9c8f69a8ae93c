/*
 * Binds the views of BusinessDetailActivity's layout into its fields and routes clicks on two of
 * them, the action bar right button and the customer service layout, to the activity's OnClick.
 * The constructor finds each view by id under the source view and fails with the quoted field
 * description if a required view is missing or has the wrong type. unbind clears those fields and
 * removes both click listeners, then lets the parent binding clear its own fields.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * ButterKnife视图绑定
 */
public class BusinessDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    private BusinessDetailActivity target;

    private View view2131755168;

    private View view2131755189;

    @UiThread
    public BusinessDetailActivity_ViewBinding(BusinessDetailActivity target) {
        // The window's decor view is used as the root for lookups, so the activity's content must
        // already be set before this is built.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusinessDetailActivity_ViewBinding(final BusinessDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        target.actionbarBackImage = Utils.findRequiredViewAsType(source, R.id.actionbar_back_image, "field 'actionbarBackImage'", ImageView.class);
        target.actionbarBack = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'actionbarBack'", TextView.class);
        // view2131755168 keeps the raw view so unbind can remove its listener later.
        // actionbarShare holds the same object cast to AppCompatImageView.
        view2131755168 = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarShare' and method 'OnClick'");
        target.actionbarShare = Utils.castView(view2131755168, R.id.actionbar_right, "field 'actionbarShare'", AppCompatImageView.class);
        // DebouncingOnClickListener drops a click that arrives while a previous one is still being
        // dispatched, so a fast double tap calls OnClick once.
        view2131755168.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        target.actionbarTopView = Utils.findRequiredView(source, R.id.actionbar_topView, "field 'actionbarTopView'");
        target.actionbarLayout = Utils.findRequiredView(source, R.id.actionbar_layout, "field 'actionbarLayout'");

        target.tabLayoutRootView = Utils.findRequiredViewAsType(source, R.id.tabLayout_rootView, "field 'tabLayoutRootView'", FrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.business_recyclerView, "field 'recyclerView'", RecyclerView.class);
        // kfLayout is declared as a plain View, so no cast is needed. The field and view2131755189
        // point to the same view.
        view2131755189=Utils.findRequiredView(source, R.id.detail_kfLayout, "field 'kfLayout' and method 'OnClick'");
        target.kfLayout = view2131755189;
        view2131755189.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", RelativeLayout.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.detail_mapView, "field 'mapView'", TextureMapView.class);
    }

    @Override
    public void unbind() {
        BusinessDetailActivity target = this.target;
        // unbind can succeed only once. A second call throws, because the first call cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.actionbarBackImage = null;
        target.actionbarBack = null;
        target.actionbarShare = null;
        target.actionbarTopView = null;
        target.actionbarLayout = null;

        target.tabLayoutRootView = null;
        target.recyclerView = null;
        target.kfLayout = null;
        target.mapLayout = null;
        target.mapView = null;

        // The listeners are detached here because the views can outlive this binding, and would
        // otherwise still call into the activity.
        view2131755168.setOnClickListener(null);
        view2131755168 = null;
        view2131755189.setOnClickListener(null);
        view2131755189 = null;

        // The parent unbind runs last, after this class has cleared its own fields.
        super.unbind();
    }
}

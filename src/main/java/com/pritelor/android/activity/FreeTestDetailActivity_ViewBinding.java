/*
 * Wires the views and click handlers of FreeTestDetailActivity's layout onto the activity's
 * fields, and tears that wiring down again. The constructor looks up each required view by id,
 * checks its type, stores it on the activity, and routes five clickable views to the activity's
 * single OnClick method. unbind reverses this: it clears every field, detaches the click listeners
 * and then lets the base binding clear its own views. Calls must come in order: bind once, then
 * unbind once.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

@SuppressWarnings("unchecked")
public class FreeTestDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    /**
     * Held until unbind; once it is null the binding counts as cleared, and a second unbind
     * throws.
     */
    private FreeTestDetailActivity target;

    /**
     * The five click-bound views are kept only so unbind can detach their listeners; business_go
     * and business_kf have no matching field on the activity.
     */
    private View actionbarRightView;
    private View applyView;
    private View checkView;
    private View businessGoView;
    private View businessKfView;

    @UiThread
    public FreeTestDetailActivity_ViewBinding(FreeTestDetailActivity target) {
        // Binds against the window's decor view, so every id below must exist somewhere in the
        // activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FreeTestDetailActivity_ViewBinding(final FreeTestDetailActivity target, View source) {
        // The base binding wires its own views first, so the shared action bar views are already
        // in place.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException naming this description if the id is
        // absent. castView throws if the view is not a TextView, so a layout change fails here at
        // bind time rather than as a later null.
        view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
        target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
        actionbarRightView = view;
        // Every listener in this constructor forwards to the same target.OnClick, so that method
        // has to tell the five views apart by id. The debouncing wrapper drops a click that
        // arrives while an earlier debounced click is still pending on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
        target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
        target.distance = Utils.findRequiredViewAsType(source, R.id.item_distance, "field 'distance'", TextView.class);
        // Bound as a plain View, so no type check is made and any view kind with this id is
        // accepted.
        target.layout = Utils.findRequiredView(source, R.id.testItem_layout, "field 'layout'");
        target.title = Utils.findRequiredViewAsType(source, R.id.testItem_title, "field 'title'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.testItem_price, "field 'price'", TextView.class);
        target.useEndTime = Utils.findRequiredViewAsType(source, R.id.testItem_useEndTime, "field 'useEndTime'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.testItem_image, "field 'image'", ImageView.class);
        target.used = Utils.findRequiredViewAsType(source, R.id.testItem_used, "field 'used'", ImageView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.testItem_icon, "field 'icon'", AppCompatImageView.class);
        target.applyInfo = Utils.findRequiredViewAsType(source, R.id.freeTest_apply_info, "field 'applyInfo'", TextView.class);
        target.applyStatus = Utils.findRequiredViewAsType(source, R.id.freeTest_apply_status, "field 'applyStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.freeTest_apply, "field 'apply' and method 'OnClick'");
        target.apply = Utils.castView(view, R.id.freeTest_apply, "field 'apply'", TextView.class);
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.info = Utils.findRequiredViewAsType(source, R.id.freeTest_info, "field 'info'", TextView.class);
        target.imgLayout = Utils.findRequiredViewAsType(source, R.id.freeTest_imgLayout, "field 'imgLayout'", LinearLayout.class);
        target.businessLayout = Utils.findRequiredView(source, R.id.businesslayout, "field 'businessLayout'");
        target.businessName = Utils.findRequiredViewAsType(source, R.id.business_name, "field 'businessName'", TextView.class);
        target.businessDistance = Utils.findRequiredViewAsType(source, R.id.business_distance, "field 'businessDistance'", TextView.class);
        view = Utils.findRequiredView(source, R.id.freeTest_check, "field 'check' and method 'OnClick'");
        // Stored without a cast; check is typed as View on the activity.
        target.check = view;
        checkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Bound only for its click; the activity keeps no reference to this view.
        view = Utils.findRequiredView(source, R.id.business_go, "method 'OnClick'");
        businessGoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.business_kf, "method 'OnClick'");
        businessKfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling the field before clearing makes a repeat call fail fast
        // with the exception below.
        FreeTestDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.actionbarRight = null;
        target.shopImage = null;
        target.date = null;
        target.shopName = null;
        target.distance = null;
        target.layout = null;
        target.title = null;
        target.price = null;
        target.useEndTime = null;
        target.image = null;
        target.used = null;
        target.icon = null;
        target.applyInfo = null;
        target.applyStatus = null;
        target.apply = null;
        target.info = null;
        target.imgLayout = null;
        target.businessLayout = null;
        target.businessName = null;
        target.businessDistance = null;
        target.check = null;

        // Removing the anonymous listeners, which capture the activity, keeps these views from
        // holding the activity reachable after unbinding.
        actionbarRightView.setOnClickListener(null);
        actionbarRightView = null;
        applyView.setOnClickListener(null);
        applyView = null;
        checkView.setOnClickListener(null);
        checkView = null;
        businessGoView.setOnClickListener(null);
        businessGoView = null;
        businessKfView.setOnClickListener(null);
        businessKfView = null;

        // The base fields are cleared last, after this class's own fields.
        super.unbind();
    }
}

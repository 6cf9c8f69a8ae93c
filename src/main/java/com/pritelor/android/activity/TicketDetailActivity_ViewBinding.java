/*
 * Connects a TicketDetailActivity to its layout: the constructor looks up each required view by id
 * in a source view, stores it in the activity's fields, and attaches debounced click listeners
 * that all forward to target.OnClick. unbind undoes this: it nulls every field it set, detaches
 * the five listeners, and then calls the parent's unbind. It can run only once per instance, since
 * a second call finds target null and throws. The clickable views are also kept in private fields
 * here, because business_go and business_kf have no field on the activity and unbind still needs
 * them to remove their listeners.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.android.widget.couponview.CouponView;

public class TicketDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {

    /**
     * Binds against the window's decor view, so every id is searched in the whole window content.
     */
    @UiThread
    public TicketDetailActivity_ViewBinding(TicketDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }


    /**
     * The parent binds its own views first; each lookup below throws if its id is missing from
     * source, so a layout without any of these views fails here instead of later on a null field.
     */
    @UiThread
    public TicketDetailActivity_ViewBinding(final TicketDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Clickable views follow one pattern: find the view, cast it into the activity field when
        // there is one, keep the raw View for unbind, then attach a listener.
        view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
        target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
        actionbarRightView = view;
        // The debouncing listener drops clicks that come too soon after another and passes the
        // rest to doClick, which hands the clicked view to OnClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // findRequiredViewAsType also checks the view's class and fails with the field name in its
        // message on a mismatch.
        target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
        target.detailDate = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'detailDate'", TextView.class);
        target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
        target.distance = Utils.findRequiredViewAsType(source, R.id.item_distance, "field 'distance'", TextView.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_topLayout, "field 'topLayout'", CouponView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.ticketItem_title, "field 'title'", TextView.class);
        target.topPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_topPrice, "field 'topPrice'", TextView.class);
        target.fullOrder = Utils.findRequiredViewAsType(source, R.id.ticketItem_fullOrder, "field 'fullOrder'", TextView.class);
        target.useDate = Utils.findRequiredViewAsType(source, R.id.ticketItem_useDate, "field 'useDate'", TextView.class);
        target.topUsedView = Utils.findRequiredViewAsType(source, R.id.ticketItem_topUsed, "field 'topUsedView'", ImageView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomLayout, "field 'bottomLayout'", CouponView.class);
        target.bottomPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomPrice, "field 'bottomPrice'", TextView.class);
        target.bottomUsedView = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomUsed, "field 'bottomUsedView'", ImageView.class);
        // These fields are typed as plain View, so no class check is made.
        target.leftCircle = Utils.findRequiredView(source, R.id.ticketItem_left_circle, "field 'leftCircle'");
        target.rightCircle = Utils.findRequiredView(source, R.id.ticketItem_right_circle, "field 'rightCircle'");
        target.choose = Utils.findRequiredViewAsType(source, R.id.ticketItem_choose, "field 'choose'", TextView.class);
        target.lineSpace = Utils.findRequiredView(source, R.id.ticketItem_line_space, "field 'lineSpace'");
        target.tips = Utils.findRequiredViewAsType(source, R.id.ticket_tips, "field 'tips'", TextView.class);
        target.applyInfoLayout = Utils.findRequiredViewAsType(source, R.id.ticket_apply_infoLayout, "field 'applyInfoLayout'", LinearLayout.class);
        target.applyDate = Utils.findRequiredViewAsType(source, R.id.ticket_apply_date, "field 'applyDate'", TextView.class);
        target.applyCount = Utils.findRequiredViewAsType(source, R.id.ticket_apply_count, "field 'applyCount'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.ticket_status, "field 'status'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ticket_apply, "field 'apply' and method 'OnClick'");
        target.apply = Utils.castView(view, R.id.ticket_apply, "field 'apply'", TextView.class);
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.info = Utils.findRequiredViewAsType(source, R.id.ticket_info, "field 'info'", TextView.class);
        target.imgLayout = Utils.findRequiredViewAsType(source, R.id.ticket_imgLayout, "field 'imgLayout'", LinearLayout.class);
        target.businessLayout = Utils.findRequiredView(source, R.id.businesslayout, "field 'businessLayout'");
        target.businessName = Utils.findRequiredViewAsType(source, R.id.business_name, "field 'businessName'", TextView.class);
        target.businessDistance = Utils.findRequiredViewAsType(source, R.id.business_distance, "field 'businessDistance'", TextView.class);
        // check is stored as a plain View but still gets the click listener.
        view = Utils.findRequiredView(source, R.id.ticket_check, "field 'check' and method 'OnClick'");
        target.check = view;
        checkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Listener only, with no activity field, so the View kept here is the only handle unbind
        // has on it.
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
        // target is cleared before the fields are nulled, so a repeated call sees null and throws.
        TicketDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionbarRight = null;
        target.shopImage = null;
        target.detailDate = null;
        target.shopName = null;
        target.distance = null;
        target.topLayout = null;
        target.title = null;
        target.topPrice = null;
        target.fullOrder = null;
        target.useDate = null;
        target.topUsedView = null;
        target.bottomLayout = null;
        target.bottomPrice = null;
        target.bottomUsedView = null;
        target.leftCircle = null;
        target.rightCircle = null;
        target.choose = null;
        target.lineSpace = null;
        target.tips = null;
        target.applyInfoLayout = null;
        target.applyDate = null;
        target.applyCount = null;
        target.status = null;
        target.apply = null;
        target.info = null;
        target.imgLayout = null;
        target.businessLayout = null;
        target.businessName = null;
        target.businessDistance = null;
        target.check = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // listeners that reference the activity.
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

        // The parent unbinds last, the reverse of the constructor, which bound the parent first.
        super.unbind();
    }

    /**
     * Set by the constructor and nulled by unbind; null marks a binding that has been cleared.
     */
    private TicketDetailActivity target;

    /**
     * Raw references to the five click targets, kept only so unbind can detach their listeners.
     */
    private View actionbarRightView;
    private View applyView;
    private View checkView;
    private View businessGoView;
    private View businessKfView;
}

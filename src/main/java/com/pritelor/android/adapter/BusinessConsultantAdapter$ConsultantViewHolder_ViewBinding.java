/*
 * Binds the three views of a consultant grid cell into ConsultantViewHolder's fields and clears
 * them again on unbind.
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

public class BusinessConsultantAdapter$ConsultantViewHolder_ViewBinding implements Unbinder{
    private BusinessConsultantAdapter.ConsultantViewHolder target;

    @UiThread
    public BusinessConsultantAdapter$ConsultantViewHolder_ViewBinding(BusinessConsultantAdapter.ConsultantViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name appears in that error.
        target.image = Utils.findRequiredViewAsType(source, R.id.business_consultantimage, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.business_consultantname, "field 'name'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.business_consultantphone, "field 'phone'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessConsultantAdapter.ConsultantViewHolder target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.phone = null;
    }
}

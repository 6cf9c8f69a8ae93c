/*
 * Looks up the four views of CheckPhoneNumberActivity by id and stores them in its fields, then
 * clears them on unbind before the parent binding runs. No click listeners are attached here; the
 * activity sets its own in init.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * ButterKnife视图绑定
 */
public class CheckPhoneNumberActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    private CheckPhoneNumberActivity target;

    @UiThread
    public CheckPhoneNumberActivity_ViewBinding(CheckPhoneNumberActivity target) {
        // The window's decor view is the root for the lookups, so the activity's content must be
        // set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckPhoneNumberActivity_ViewBinding(CheckPhoneNumberActivity target, View source) {
        super(target, source);
        this.target = target;

        target.checkPhoneNumber = Utils.findRequiredViewAsType(source, R.id.check_phonenumber, "field 'checkPhoneNumber'", EditText.class);
        target.checkSubmit = Utils.findRequiredViewAsType(source, R.id.check_submit, "field 'checkSubmit'", TextView.class);
        target.checkAgreement = Utils.findRequiredViewAsType(source, R.id.check_agreement, "field 'checkAgreement'", TextView.class);
        target.checkProvision = Utils.findRequiredViewAsType(source, R.id.check_provision, "field 'checkProvision'", TextView.class);
    }

    @Override
    public void unbind() {
        CheckPhoneNumberActivity target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.checkPhoneNumber = null;
        target.checkSubmit = null;
        target.checkAgreement = null;
        target.checkProvision = null;

        super.unbind();
    }
}

/*
 * Binds ImagePickerActivity's action bar TextView onto the activity on top of the base binding,
 * and clears it on unbind.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

@SuppressWarnings("unchecked")
public class ImagePickerActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    private ImagePickerActivity target;

    @UiThread
    public ImagePickerActivity_ViewBinding(ImagePickerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImagePickerActivity_ViewBinding(ImagePickerActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws an IllegalStateException if the id is missing or the view is not a TextView.
        target.actionbarRight = Utils.findRequiredViewAsType(source, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
    }

    @Override
    public void unbind() {
        // Nulling target before clearing means a second unbind throws instead of clearing twice.
        ImagePickerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.actionbarRight = null;

        super.unbind();
    }
}

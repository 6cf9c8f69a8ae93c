/*
 * Shows the fixed about-us layout with its action bar title and has no other behaviour.
 */
package com.pritelor.android.activity;

import android.os.Bundle;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;

/**
 * @desc 关于我们
 */

public class AboutUsActivity extends PriteLorBaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("关于我们");
    }

}

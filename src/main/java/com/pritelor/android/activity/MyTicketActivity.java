/*
 * Screen with a fixed action bar title and its own layout, and no other behaviour.
 */
package com.pritelor.android.activity;

import android.os.Bundle;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;

/**
 * Description:我的本地券
 *
 */

public class MyTicketActivity extends PriteLorBaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_myticket;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("我的本地券");
    }
}

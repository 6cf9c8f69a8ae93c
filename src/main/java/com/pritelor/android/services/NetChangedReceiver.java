package com.pritelor.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritelor.android.AppUtil;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE (registered at run time by MainActivity from API
 * 24) and hands the new state to AppUtil, which passes it to the IM ConnectionManager so that the
 * chat connection is dropped or re-established.
 */
public class NetChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtil.getInstance().netWorkChanged(context);
    }
}

/*
 * Reads the active network from ConnectivityManager. Both public methods report no connection when
 * the service, the active network, or its connected state is missing.
 */
package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager.TYPE_* of the connected network, or -1 when none is connected.
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = activeInfo(context);
        // -1 matches no TYPE_ constant, so callers comparing against TYPE_WIFI treat it as not
        // Wi-Fi.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}

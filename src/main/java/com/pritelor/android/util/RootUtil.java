package com.pritelor.android.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

/**
 * Device checks for the red envelope snatch: a rooted device or one that allows mock locations
 * may not take red envelopes.
 */
public class RootUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/su/bin/su"};

    /**
     * Null until the first check; the file system is looked at once per process (MainActivity
     * runs the first check at start).
     */
    private static Boolean isRoot;

    public static boolean isRoot() {
        if (isRoot == null) {
            boolean found = false;
            for (String path : SU_PATHS) {
                if (new File(path).exists()) {
                    found = true;
                    break;
                }
            }
            isRoot = found;
        }
        return isRoot;
    }

    /**
     * True when the developer setting "allow mock locations" is on.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAllowMockLocation(Context context) {
        String value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        return value != null && !"0".equals(value);
    }
}

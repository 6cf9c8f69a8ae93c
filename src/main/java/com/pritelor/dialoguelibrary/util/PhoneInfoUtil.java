package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 手机信息: device uuid and external storage state.
 */
public class PhoneInfoUtil {

    /**
     * The device uuid, sent as the token of requests.
     */
    public static String getUuid(Context context) {
        return DeviceUuidFactory.Instance.getDeviceUuid(context);
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Free space of external storage in MB.
     */
    public static long getSDFreeSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }
}

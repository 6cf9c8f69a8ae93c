package com.pritelor.dialoguelibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备唯一标识: made once (from ANDROID_ID, or random when that is missing or the known shared
 * value) and kept in preferences, so it stays the same across starts.
 */
public enum DeviceUuidFactory {
    Instance;

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private volatile boolean canGetSerialId;
    private volatile String uuid;

    /**
     * The phone-state permission was granted (or asked for and answered) and the id may be read.
     */
    public void setCanGetSerialId(boolean canGetSerialId) {
        this.canGetSerialId = canGetSerialId;
    }

    /**
     * Whether the device id, and so the database key, can be made now: after setCanGetSerialId(true)
     * or with the phone-state permission held.
     */
    public boolean canInit(Context context) {
        return canGetSerialId || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized String getDeviceUuid(Context context) {
        if (uuid == null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            uuid = sp.getString(PREFS_DEVICE_ID, null);
            if (uuid == null) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                uuid = TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)
                        ? UUID.randomUUID().toString()
                        : UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
                sp.edit().putString(PREFS_DEVICE_ID, uuid).apply();
            }
        }
        return uuid;
    }
}

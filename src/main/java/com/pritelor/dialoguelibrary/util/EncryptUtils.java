package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 加密工具: Base64, MD5, password and request signing, database key.
 */
public class EncryptUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Fixed key shared with the server for request signatures.
     */
    public static final String APP_KEY = "dialogue-app-key";

    public static String Base64EncodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String Base64DecodeToString(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), UTF_8);
    }

    public static byte[] MD5(String text) {
        return digest("MD5", text);
    }

    /**
     * The password as sent to the server: the lowercase hex MD5 of its UTF-8 bytes
     * (e.g. "123456" gives "e10adc3949ba59abbe56e057f20f883e").
     */
    public static String EncryptPassword(String password) {
        return hex(MD5(password));
    }

    /**
     * The BdyAuthCode header of a request: the values are sorted (String order), joined with "&",
     * followed by "&" and APP_KEY, and the lowercase hex MD5 of the UTF-8 bytes is the result.
     * Example: values {"1", "abc"} sign "1&abc&dialogue-app-key". Sorting makes the code
     * independent of the map order the caller iterates, so the server recomputes it from the
     * non-empty, non-file form values it receives.
     */
    public static String paramsEncrypt(String[] values) throws Exception {
        String[] sorted = values.clone();
        Arrays.sort(sorted);
        StringBuilder text = new StringBuilder();
        for (String value : sorted) {
            text.append(value).append('&');
        }
        return hex(MD5(text.append(APP_KEY).toString()));
    }

    /**
     * The database key: the lowercase hex SHA-256 of this device's uuid followed by APP_KEY.
     */
    public static String getSecret(Context context) {
        return hex(digest("SHA-256", DeviceUuidFactory.Instance.getDeviceUuid(context) + APP_KEY));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(String.format("%02x", b & 0xff));
        }
        return result.toString();
    }
}

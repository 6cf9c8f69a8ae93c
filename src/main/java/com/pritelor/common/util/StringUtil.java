package com.pritelor.common.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class StringUtil {

    /**
     * At most two decimals, trailing zeros dropped: 12.5 -> "12.5", 12.0 -> "12", 1.234 -> "1.23".
     */
    public static String getDecimalString(double value) {
        return getDecimalString(value, new DecimalFormat("0.##"));
    }

    public static String getDecimalString(double value, DecimalFormat format) {
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * Always two decimals: 0.5 -> "0.50".
     */
    public static String getTwoDecimalString(double value) {
        return getDecimalString(value, new DecimalFormat("0.00"));
    }

    /**
     * Byte count as B, KB, MB or GB with two decimals above bytes: 1536 -> "1.50KB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f%s", value, units[unit]);
    }
}

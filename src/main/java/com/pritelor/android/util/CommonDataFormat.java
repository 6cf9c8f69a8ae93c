/*
 * Formats a distance given in kilometres as whole metres below 1 km and as kilometres otherwise.
 */
package com.pritelor.android.util;

import com.pritelor.common.util.StringUtil;

import java.text.DecimalFormat;
import java.util.Locale;

public enum CommonDataFormat {
    Instance;

    public String getDis(double dis) {
        String result;
        // Values below 1, including negatives, take the metre branch; for example 0.3456 becomes
        // 345.6 m.
        if (dis < 1) {
            double m = dis * 1000;
            // The "0" pattern prints no decimals, so 345.6 is rounded to "346m".
            result = String.format(Locale.getDefault(), "%1$sm", StringUtil.getDecimalString(m, new DecimalFormat("0")));
        } else {
            result = String.format(Locale.getDefault(), "%1$skm", StringUtil.getDecimalString(dis));
        }

        return result;
    }
}

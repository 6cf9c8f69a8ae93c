package com.pritelor.android.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Caps a name by its display length: a Chinese character counts 2, any other character 1 (so a
 * nickname of max 16 holds 8 Chinese characters or 16 letters). Input that would pass the max is
 * cut where it still fits.
 */
public class NameLengthFilter implements InputFilter {

    private final int max;

    public NameLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Length of what stays of dest once the replaced range [dstart, dend) is taken out.
        int keep = getLength(dest.subSequence(0, dstart)) + getLength(dest.subSequence(dend, dest.length()));
        CharSequence input = source.subSequence(start, end);
        if (keep + getLength(input) <= max) {
            return null;
        }
        return getStrByMax(input, max - keep);
    }

    private static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    private static int getLength(CharSequence str) {
        return str.length() + getChineseCount(str);
    }

    /**
     * The number of Chinese characters in str (0 for null).
     */
    public static int getChineseCount(CharSequence str) {
        int count = 0;
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (isChinese(str.charAt(i))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The longest start of str whose length, counted as above, is at most max; null gives "".
     */
    public static CharSequence getStrByMax(CharSequence str, int max) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int length = 0;
        int i = 0;
        while (i < str.length()) {
            length += isChinese(str.charAt(i)) ? 2 : 1;
            if (length > max) {
                break;
            }
            i++;
        }
        return str.subSequence(0, i);
    }
}

/*
 * Decides whether a code point counts as emoji by checking it against fixed ranges and single
 * values. isEmoJi uses this to test a whole string, and filter uses it to scan the inserted range
 * of each edit. filter consults only isDropped, which subclasses widen. A StringBuilder is created
 * only at the first dropped code point, so an edit with nothing to drop allocates nothing and
 * returns null.
 */
package com.pritelor.common.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.pritelor.common.util.ContextUtil;

/**
 * Drops emoji (pictographs, symbols, flags, keycaps and their joiners/variation selectors) from
 * typed or pasted text.
 */
public class EmoJiFilter implements InputFilter {

    public static void AddEmoJiFilter(EditText editText) {
        ContextUtil.AddFilter(editText, new EmoJiFilter());
    }

    /**
     * True when text holds at least one emoji.
     */
    public static boolean isEmoJi(String text) {
        if (text == null) return false;
        // Steps by code point, not by char, so a surrogate pair is tested as one value above
        // 0xFFFF.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmoJiCodePoint(cp)) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    static boolean isEmoJiCodePoint(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xE0020 && cp <= 0xE007F) || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3 || cp == 0x3030 || cp == 0x303D
                || cp == 0x3297 || cp == 0x3299;
    }

    /**
     * Whether this filter drops the code point.
     */
    protected boolean isDropped(int codePoint) {
        return isEmoJiCodePoint(codePoint);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; ) {
            int cp = Character.codePointAt(source, i);
            int len = Character.charCount(cp);
            if (isDropped(cp)) {
                // On the first drop the prefix kept so far is copied; "ab😀c" yields "ab", then "c"
                // is appended, giving "abc" as a plain String without the source's spans.
                if (kept == null) kept = new StringBuilder(source.subSequence(start, i));
            } else if (kept != null) {
                kept.appendCodePoint(cp);
            }
            i += len;
        }
        // null keeps the input as typed.
        return kept == null ? null : kept.toString();
    }
}

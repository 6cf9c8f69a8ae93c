package com.pritelor.common.widget;

import android.text.InputFilter;
import android.widget.EditText;

import com.pritelor.common.util.ContextUtil;

/**
 * Password input: the app accepts 6-18 of any characters except emoji and line breaks (see the
 * app's CheckUtil.isPassword), so this drops emoji and line breaks and stops input at 18.
 */
public class PasswordFilter extends EmoJiFilter {
    private static final int MAX_LENGTH = 18;

    public static void AddPasswordFilter(EditText editText) {
        ContextUtil.AddFilter(editText, new PasswordFilter());
        ContextUtil.AddFilter(editText, new InputFilter.LengthFilter(MAX_LENGTH));
    }

    @Override
    protected boolean isDropped(int codePoint) {
        return super.isDropped(codePoint) || codePoint == '\n' || codePoint == '\r'
                || codePoint == 0x85 || codePoint == 0x2028 || codePoint == 0x2029;
    }
}

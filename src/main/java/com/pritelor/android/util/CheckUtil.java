/*
 * Validates sign-up and profile input with fixed format rules; each check returns false for null
 * or empty text.
 */
package com.pritelor.android.util;

import android.text.TextUtils;

import com.pritelor.android.widget.NameLengthFilter;
import com.pritelor.common.widget.EmoJiFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {

    public static boolean isMobileNO(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        // matches() needs the whole string to fit: 11 digits, the first 1 and the second 3 to 8,
        // so "13812345678" passes and "12812345678" fails.
        Pattern p = Pattern.compile("1[3-8][0-9]{9}"); // 验证手机号
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * @param password 6-18位任意字符
     * @return 密码是否
     */
    public static boolean isPassword(String password) {
        if (TextUtils.isEmpty(password) || EmoJiFilter.isEmoJi(password)) {
            return false;
        }
        // Any 6 to 18 characters, line breaks excluded; text containing emoji is already rejected
        // above.
        Pattern p = Pattern.compile(".{6,18}");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    public static boolean isNickname(String nickName) {
        if (TextUtils.isEmpty(nickName) || EmoJiFilter.isEmoJi(nickName)) {
            return false;
        }

        // Length plus NameLengthFilter.getChineseCount; if that count is 3 for a three-character
        // name the total is 6, inside the inclusive range 4 to 16.
        int length = nickName.length() + NameLengthFilter.getChineseCount(nickName);
        return length >= 4 && length <= 16;
    }

    /**
     * 名字由2-10个汉字组成
     */
    public static boolean isRealName(String trueName) {
        if (TextUtils.isEmpty(trueName)) {
            return false;
        }
        // Only characters from U+4E00 to U+9FA5, between 2 and 10 of them; spaces or Latin letters
        // fail.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]{2,10}");
        Matcher m = p.matcher(trueName);
        return m.matches();
    }

    public static boolean isCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // Only 4 to 8 ASCII digits.
        Pattern p = Pattern.compile("[0-9]{4,8}");
        Matcher m = p.matcher(code);
        return m.matches();
    }
}

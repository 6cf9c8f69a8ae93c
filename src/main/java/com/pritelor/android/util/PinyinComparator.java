/*
 * Sorts cities by their name letters: "@" before every other value, "#" after every other value,
 * and all others by String.compareTo, so "@" < "A" < "Z" < "#".
 */
package com.pritelor.android.util;

import com.pritelor.android.model.AllowCity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AllowCity> {
    @Override
    public int compare(AllowCity lhs, AllowCity rhs) {
        if (lhs.getNameLetters().equals(rhs.getNameLetters())) {
            return 0;
        } else if (lhs.getNameLetters().equals("@")
                || rhs.getNameLetters().equals("#")) {
            return -1;
        } else if (lhs.getNameLetters().equals("#")
                || rhs.getNameLetters().equals("@")) {
            return 1;
        } else {
            return lhs.getNameLetters().compareTo(rhs.getNameLetters());
        }
    }
}

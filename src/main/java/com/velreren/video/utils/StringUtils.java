/*
 * String helpers that accept null as normal input: an emptiness test over many strings,
 * null-tolerant equality, and long parsing that never throws.
 */
package com.velreren.video.utils;

import java.util.Formatter;
import java.util.Locale;

/**
 * 字符串处理
 */
public final class StringUtils {

    /**
     * 检查提供的多个字符串是不是都为空（null或""）
     * @param strs 字符串数组
     * @return 如果全为空或者数组为null，返回true，否则false。
     */
    public static boolean isAllEmpty(String... strs) {
        // With no arguments, strs is an empty array and the loop finds nothing, so the result is
        // true; isAllEmpty(null, "a") is false.
        if (strs == null) {
            return true;
        }
        for (String string : strs) {
            if (string != null && !string.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsNullSafe(CharSequence s0, CharSequence s1) {
        if (s0 == null) {
            // Two nulls are equal. Otherwise s0.equals decides, so a String and a StringBuilder
            // with the same text are not equal.
            return s1 == null ? true : false;
        } else {
            return s0.equals(s1);
        }
    }

    public static long parseLongSafe(String numberStr) {
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42. Null, non-numeric text
            // and values outside the long range all give 0, the same as "0".
            return numberStr == null ? 0L : Long.parseLong(numberStr.trim());
        } catch (Exception unused) {
            return 0L;
        }
    }

    private static StringBuilder formatBuffer = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuffer, Locale.getDefault());
}

/*
 * Parses numbers and checks email syntax.
 */
package com.common.lib.bawishutils;

import android.text.TextUtils;
import android.util.Patterns;

public class CommonUtil {

    /**
     * 字符串转 double，不是数字时返回 -1
     */
    public static double getDoubleValue(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            // A null or non-numeric string gives -1, the same result as parsing the text "-1".
            return -1;
        }
    }

    public static boolean isEmailAddress(String email) {
        // Null or empty input is rejected before the platform EMAIL_ADDRESS pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

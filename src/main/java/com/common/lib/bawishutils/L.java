/*
 * Routes logs through android.util.Log behind a static switch. The tag "bawish" is used when the
 * caller gives none.
 */
package com.common.lib.bawishutils;

import android.util.Log;

/**
 * 日志开关：setProLog(false) 后不再输出
 */
public class L {

    private static final String TAG = "bawish";
    private static boolean proLog = true;

    public static void setProLog(boolean show) {
        proLog = show;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Concatenating with "" turns a null message into the text "null", so Log always receives
        // a string.
        if (proLog) Log.e(tag, "" + msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (proLog) Log.i(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        if (proLog) Log.d(tag, "" + msg);
    }
}

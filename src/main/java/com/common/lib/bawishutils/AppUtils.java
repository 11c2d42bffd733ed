/*
 * Wraps common Resources and LayoutInflater lookups for a context.
 */
package com.common.lib.bawishutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public class AppUtils {

    public static View inflate(Context context, int layoutId) {
        // With a null parent, the layout_* attributes on the layout's root are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static int getScreenWidth(Context context) {
        // Sizes are in pixels and come from the current display metrics, which follow the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 10dp gives
        // 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
}

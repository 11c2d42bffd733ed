/*
 * Reads the app's own versionName from the package manager, logging the error and returning an
 * empty string if the package info cannot be found.
 */
package com.common.lib.bawishutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e("VersionUtil", "versionName: " + e);
            return "";
        }
    }
}

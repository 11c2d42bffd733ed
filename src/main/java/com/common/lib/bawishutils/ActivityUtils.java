/*
 * Opens a URL with whatever app handles ACTION_VIEW. startActivity throws
 * ActivityNotFoundException when no app does.
 */
package com.common.lib.bawishutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ActivityUtils {

    /**
     * 用系统浏览器打开网址
     */
    public static void openBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}

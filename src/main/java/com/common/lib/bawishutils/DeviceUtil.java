/*
 * Reads device details from Build and Settings, and keeps one generated id in the SDK preferences.
 */
package com.common.lib.bawishutils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 本机唯一标识：首次生成 UUID 后保存，之后一直使用同一个
     */
    public static String getGUID(Context context) {
        String guid = (String) SharedPreferenceUtil.getPreference(context, "guid", "");
        // An empty saved value counts as missing, so a new UUID is generated and stored. Clearing
        // the app's data therefore produces a new id.
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            SharedPreferenceUtil.savePreference(context, "guid", guid);
        }
        return guid;
    }
}

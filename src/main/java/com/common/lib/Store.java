/*
 * Saves and reads the player's chosen language in private shared preferences, under one fixed file
 * name and key.
 */
package com.common.lib;

import android.content.Context;

/**
 * Keeps the language the player picked (zh_CN, zh_TW, en_US) across starts.
 */
public class Store {
    private static final String PREFS_NAME = "bawish_store";
    private static final String KEY_LANGUAGE = "language_local";

    /**
     * Returns an empty string when context is null or nothing has been saved yet.
     */
    public static String getLanguageLocal(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
    }

    public static void setLanguageLocal(Context context, String language) {
        if (context == null) {
            return;
        }
        // apply writes in the background and returns at once; a null context skips the write.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
    }
}

/*
 * Applies the saved language through BaseActivity and reports the system locale as a code.
 */
package com.common.lib.bawishutils;

import android.content.Context;
import android.text.TextUtils;

import com.common.lib.bawishsdk.BaseActivity;

import java.util.Locale;

public class LanguageUtils {

    /**
     * 应用用户保存的语言（Store.getLanguageLocal）
     */
    public static void initLanguage(Context context) {
        // Any other kind of context is ignored, and the language does not change.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).changeAppLanguage();
        }
    }

    /**
     * 系统当前语言，如 zh_CN、zh_TW、en_US
     */
    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        // A zh-TW locale gives zh_TW. A locale without a country gives only the language, such as
        // en.
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}

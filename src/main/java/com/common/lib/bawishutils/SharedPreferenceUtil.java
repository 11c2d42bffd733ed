package com.common.lib.bawishutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.lib.bawishentity.BawishSelectPhone;

import java.util.List;

/**
 * SDK 本地存储（一个 SharedPreferences 文件）
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "bawish_sdk";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * 按值的类型保存
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 已保存的账号列表，没有时返回 null
     */
    public static List<BawishSelectPhone> getSelectBean(Context context, String key) {
        String json = getSp(context).getString(key, null);
        if (json == null) {
            return null;
        }
        return FastJson.parseArray(json, BawishSelectPhone.class);
    }

    public static void putSelectBean(Context context, List<BawishSelectPhone> list, String key) {
        getSp(context).edit().putString(key, FastJson.toJson(list)).apply();
    }
}

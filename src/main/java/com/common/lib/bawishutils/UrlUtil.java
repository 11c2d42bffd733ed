/*
 * Builds query strings for SDK web pages. getUrlDataParams collects the shared values from
 * DataStore into a fresh HashMap. The two add methods then put user, role or token values on top
 * of it, and appendParams encodes every entry and attaches it to the URL. A later put overwrites
 * an earlier one with the same key, so the order of the puts decides which token or gid ends up in
 * the URL.
 */
package com.common.lib.bawishutils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.lib.DataStore;
import com.common.lib.Store;
import com.common.lib.bawishentity.CosumerData;
import com.common.lib.bawishentity.DeviceInfo;
import com.common.lib.bawishentity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求公共参数
 */
public class UrlUtil {

    /**
     * 每次返回新的 map：游戏参数、设备信息、adid、语言，已登录时带 token
     */
    public static HashMap<String, String> getUrlDataParams() {
        // A new map on every call, so callers can add or override keys without touching any other
        // request's parameters.
        HashMap<String, String> params = new HashMap<>();
        DataStore store = DataStore.getInstance();
        if (store.getGameParams() != null) {
            put(params, "pid", store.getGameParams().getPid());
            put(params, "gid", store.getGameParams().getGid());
        }
        DeviceInfo deviceInfo = store.getDeviceInfo();
        if (deviceInfo != null) {
            put(params, "version", deviceInfo.getVersion());
            put(params, "refer", deviceInfo.getRefer());
            put(params, "device_manufacturer", deviceInfo.getDevice_manufacturer());
            put(params, "device", deviceInfo.getDevice());
            put(params, "device_brand", deviceInfo.getDevice_brand());
            put(params, "device_model", deviceInfo.getDevice_model());
            put(params, "device_id", deviceInfo.getDevice_id());
            put(params, "device_os", deviceInfo.getSystem_version());
            put(params, "adid", deviceInfo.getAdid());
        }
        // The stored local language wins. When it is empty, the current language from
        // LanguageUtils is used instead. A stored "en" is widened to "en_US", and any other stored
        // value is sent unchanged.
        String language = Store.getLanguageLocal(store.getContext());
        if (TextUtils.isEmpty(language)) {
            language = LanguageUtils.getCurrentLanguage();
        } else if (language.equals("en")) {
            language = "en_US";
        }
        put(params, "language", language);
        // The token is added only when the login flag is set and user info also exists.
        if (store.isLogin() && store.getUserInfo() != null) {
            put(params, "token", store.getUserInfo().getToken());
        }
        return params;
    }

    /**
     * 网页支付地址：公共参数、用户和角色信息
     */
    public static String addPayParams(String url, Activity activity, CosumerData cosumerData) {
        HashMap<String, String> params = getUrlDataParams();
        UserInfo.DataBean userInfo = DataStore.getInstance().getUserInfo();
        if (userInfo != null) {
            put(params, "user_id", userInfo.getId());
            put(params, "token", userInfo.getToken());
        }
        if (cosumerData != null) {
            // These role values are put after the common ones, so the consumer's game id replaces
            // the gid taken from the game parameters.
            put(params, "gid", cosumerData.getGame_id());
            put(params, "cp_sid", cosumerData.getCpsid());
            put(params, "role_id", cosumerData.getRole_id());
            put(params, "role_name", cosumerData.getRole_name());
            put(params, "extension", cosumerData.getExtension());
        }
        return appendParams(url, params);
    }

    /**
     * 网页（用户中心、充值）地址：公共参数和登录 token
     */
    public static String addWapParams(String url, Context context) {
        HashMap<String, String> params = getUrlDataParams();
        // The preference token replaces any token from the common parameters. Because put skips
        // only null, an absent preference still writes the empty default.
        put(params, "token", (String) SharedPreferenceUtil.getPreference(context, "token", ""));
        UserInfo.DataBean userInfo = DataStore.getInstance().getUserInfo();
        if (userInfo != null) {
            put(params, "user_id", userInfo.getId());
        }
        return appendParams(url, params);
    }

    /**
     * Null values are dropped, so URLEncoder never receives null; an empty string is still kept.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        String separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        try {
            // HashMap iteration order is unspecified, so the order of the pairs in the result is
            // not fixed.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = "&";
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support. If encoding still fails, the
            // URL is returned with only the pairs appended before the failure.
            L.e("UrlUtil", "appendParams: " + e);
        }
        return sb.toString();
    }
}

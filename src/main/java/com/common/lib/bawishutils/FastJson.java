/*
 * Wraps fastjson so that parse failures are logged through L.e and come back as null instead of
 * exceptions. Serialising is not wrapped.
 */
package com.common.lib.bawishutils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class FastJson {

    /**
     * 解析 JSON，不是 JSON 或解析失败时返回 null
     */
    public static <T> T pareseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            L.e("FastJson", "pareseObject: " + e.getMessage());
            return null;
        }
    }

    /**
     * Callers must be ready for null here, just as with pareseObject.
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            L.e("FastJson", "parseArray: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object o) {
        return JSON.toJSONString(o);
    }
}

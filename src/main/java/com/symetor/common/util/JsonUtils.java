/*
 * Thin Gson wrappers that build a new Gson for every call.
 */
package com.symetor.common.util;

import com.google.gson.Gson;

/**
 * JSON与对象转换
 */
public class JsonUtils {

    /**
     * JSON转对象，解析失败时返回null
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            // Gson returns null for null or empty json, so a null result covers both missing input
            // and a parse error.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }
}

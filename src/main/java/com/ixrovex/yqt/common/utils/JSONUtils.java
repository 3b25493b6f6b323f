/*
 * Wraps one shared Jackson ObjectMapper to convert between JSON text, maps and typed objects.
 * Every method that reads or writes JSON text catches any exception, logs it with the input and
 * returns null, so callers test for null instead of catching. Typed map and list conversions first
 * parse into generic maps. They then turn each value into the target class through map2pojo.
 */
package com.ixrovex.yqt.common.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * json工具
 */
public class JSONUtils {
    private static final Logger log = LoggerFactory.getLogger(JSONUtils.class);
    /**
     * Shared by every call; its settings are applied in getInstance rather than at construction.
     */
    private final static ObjectMapper objectMapper = new ObjectMapper();

    private JSONUtils() {
    }

    /**
     * 获取单例的ObjectMapper实例.
     *
     * @return
     */
    public static ObjectMapper getInstance() {
        //反序列化时，属性不存在不报错
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // 设置允许单引号
        objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        //空值属性不序列化
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        // The settings are reapplied to the same mapper on each call: unknown fields are ignored,
        // single-quoted JSON is accepted, and NON_EMPTY leaves out nulls and empty strings,
        // collections and maps when writing.
        return objectMapper;
    }

    /**
     * 对象转成json
     *
     * @param object
     * @return
     */
    public static String obj2json(Object object) {
        try {
            return JSONUtils.getInstance().writeValueAsString(object);
        } catch (Exception e) {
            log.error("obj2json({})发生异常", object, e);
            // Null here means serialisation failed; serialising a null object would instead give
            // the text null.
            return null;
        }

    }

    /**
     * json转成pojo对象
     *
     * @param jsonStr
     * @return
     */
    public static <T> T json2pojo(String jsonStr, Class<T> clazz) {
        T result;
        try {
            result = JSONUtils.getInstance().readValue(jsonStr, clazz);
        } catch (Exception e) {
            log.error("json2pojo({})发生异常", jsonStr, e);
            return null;
        }
        return result;
    }

    /**
     * json转map对象
     *
     * @param json
     * @return
     */
    @SuppressWarnings("unused")
    public static <T> Map<String, Object> json2map(String json) {
        try {
            // Without a type token Jackson builds plain maps, lists, strings, numbers and booleans
            // for nested values.
            Map<String, Object> result = JSONUtils.getInstance().readValue(json, Map.class);
            return result;
        } catch (Exception e) {
            log.error("json2map({})发生异常", json, e);
            return null;
        }

    }

    /**
     * json转map对象
     *
     * @param json
     * @return
     */
    public static Map<String, String> json2mapString(String json) {
        Map<String, Object> result;
        try {
            result = JSONUtils.getInstance().readValue(json, new TypeReference<Map<String, Object>>() {
            });
            Map<String, String> res = new HashMap<>();

            for (String key : result.keySet()) {
                // Every value must already be a JSON string: {"a":1} yields an Integer, the cast
                // throws ClassCastException, and the whole call returns null rather than skipping
                // that key.
                res.put(key, (String) result.get(key));
            }
            return res;
        } catch (Exception e) {
            log.error("json2map({})发生异常", json, e);
            return null;
        }

    }


    /**
     * json转map对象，值转换为指定类型
     *
     * @param json
     * @param t
     * @param <T>
     * @return
     */
    public static <T> Map<String, T> json2map(String json, Class<T> t) {
        Map<String, Object> result;
        try {
            // T is erased at runtime, so the TypeReference yields a map of plain maps; each value
            // is then converted to t, so {"x":{"id":1}} maps key x to a t built from id 1, and a
            // non-object value ends the call with null.
            result = (Map<String, Object>) (Map) JSONUtils.getInstance().readValue(json, new TypeReference<Map<String, T>>() {
            });
            Map<String, T> res = new HashMap<>();

            for (Map.Entry<String, Object> entry : result.entrySet()) {
                res.put(entry.getKey(), map2pojo((Map) entry.getValue(), t));
            }
            return res;
        } catch (Exception e) {
            log.error("json2map With Class({},{})发生异常", json, t.getName(), e);
            return null;
        }

    }

    /**
     * json转list对象
     *
     * @param json
     * @return
     */
    public static <T> List<T> json2list(String json, Class<T> clazz) {
        List<Map<String, Object>> result;
        try {
            // The erased T gives a list of maps that map2pojo converts one by one, so elements
            // must be JSON objects; an array of strings ends in ClassCastException and null.
            result = (List<Map<String, Object>>) (List) objectMapper.readValue(json, new TypeReference<List<T>>() {
            });
            List<T> res = new ArrayList<>();

            for (Map<String, Object> map : result) {
                res.add(map2pojo(map, clazz));
            }
            return res;
        } catch (Exception e) {
            log.error("json2list({})发生异常", json, e);
            return null;
        }

    }


    /**
     * Map转成实体对象
     *
     * @param map   map实体对象包含属性
     * @param clazz 实体对象类型
     * @return
     */
    public static <T> T map2pojo(@SuppressWarnings("rawtypes") Map map, Class<T> clazz) {
        // convertValue uses the same mapper settings, so unknown keys are ignored; unlike the
        // parsing methods, a conversion error propagates instead of returning null.
        return JSONUtils.getInstance().convertValue(map, clazz);
    }

    /**
     * pojo对象转map
     */
    public static <T> Map<String, Object> pojo2Map(T pojo) {
        // Round-trips through JSON text, so the map follows the NON_EMPTY rule and holds only
        // generic values; failure at either step gives null.
        return json2map(obj2json(pojo));
    }



}

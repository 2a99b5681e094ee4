package com.alibaba.intl.android.network.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps JSON text to objects and back. Parse failures come out as IOException, so callers can tell
 * a bad payload from their own errors; empty text maps to null.
 */
public class JsonMapper {

    /**
     * The object as JSON text; null for null.
     */
    public static String getJsonString(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof String) {
            return (String) object;
        }
        return JSON.toJSONString(object);
    }

    public static <T> T json2pojo(String json, Class<T> clazz) throws IOException {
        if (isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            throw new IOException("can't map json to " + clazz.getName(), e);
        }
    }

    /**
     * Maps the JSON to the given type, generic types included.
     */
    public static <T> T json2pojo(String json, Type type) throws IOException {
        if (isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            throw new IOException("can't map json to " + type, e);
        }
    }

    /**
     * When the JSON is an object that holds a member named by the third argument, that member's
     * value is mapped ("success", "deleteRecordsCount" in a result object). Otherwise the third
     * argument is the date format of the date fields and the whole JSON is mapped.
     */
    public static <T> T json2pojo(String json, Class<T> clazz, String keyOrDateFormat) throws IOException {
        if (isEmpty(json)) {
            return null;
        }
        Object tree = parseTree(json);
        if (tree instanceof JSONObject && keyOrDateFormat != null && ((JSONObject) tree).containsKey(keyOrDateFormat)) {
            Object part = ((JSONObject) tree).get(keyOrDateFormat);
            if (part == null) {
                return null;
            }
            if (clazz == String.class) {
                return clazz.cast(toText(part));
            }
            return json2pojo(JSON.toJSONString(part), clazz);
        }
        if (isEmpty(keyOrDateFormat)) {
            return json2pojo(json, clazz);
        }
        try {
            return dateGson(keyOrDateFormat).fromJson(json, clazz);
        } catch (RuntimeException e) {
            throw new IOException("can't map json to " + clazz.getName(), e);
        }
    }

    public static <T> ArrayList<T> string2PojoList(String json, Class<T> clazz) throws IOException {
        if (isEmpty(json)) {
            return null;
        }
        try {
            List<T> list = JSON.parseArray(json, clazz);
            return list == null ? null : new ArrayList<>(list);
        } catch (RuntimeException e) {
            throw new IOException("can't map json to a list of " + clazz.getName(), e);
        }
    }

    /**
     * A list whose date fields are written in dateFormat.
     */
    public static <T> ArrayList<T> json2pojoList(String json, Class<T> clazz, String dateFormat) throws IOException {
        if (isEmpty(dateFormat)) {
            return string2PojoList(json, clazz);
        }
        if (isEmpty(json)) {
            return null;
        }
        try {
            List<T> list = dateGson(dateFormat).fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            return list == null ? null : new ArrayList<>(list);
        } catch (RuntimeException e) {
            throw new IOException("can't map json to a list of " + clazz.getName(), e);
        }
    }

    /**
     * A JSON object as a map; String values take nested objects and arrays as their JSON text.
     */
    public static <K, V> HashMap<K, V> json2HashMap(String json, Class<K> keyClass, Class<V> valueClass) throws IOException {
        if (isEmpty(json)) {
            return null;
        }
        Object tree = parseTree(json);
        if (!(tree instanceof JSONObject)) {
            throw new IOException("not a json object");
        }
        HashMap<K, V> map = new HashMap<>();
        try {
            for (Map.Entry<String, Object> entry : ((JSONObject) tree).entrySet()) {
                map.put(convert(entry.getKey(), keyClass), convert(entry.getValue(), valueClass));
            }
        } catch (RuntimeException e) {
            throw new IOException("can't map json object", e);
        }
        return map;
    }

    /**
     * A JSON object as a map of texts: plain values by their text, nested objects and arrays as
     * their JSON. Null for empty or bad text.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> jsonToMap(String json) {
        if (isEmpty(json)) {
            return null;
        }
        try {
            Object tree = JSON.parse(json);
            if (!(tree instanceof JSONObject)) {
                return null;
            }
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((JSONObject) tree).entrySet()) {
                map.put(entry.getKey(), toText(entry.getValue()));
            }
            return (Map<K, V>) map;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The JSON text of one member of a JSON object; a string member gives its text. Null when the
     * member is missing.
     */
    public static String getPartJson(String json, String key) throws JSONException, IOException {
        if (isEmpty(json)) {
            return null;
        }
        Object tree = parseTree(json);
        if (!(tree instanceof JSONObject)) {
            throw new JSONException("not a json object");
        }
        return toText(((JSONObject) tree).get(key));
    }

    private static Object parseTree(String json) throws IOException {
        try {
            return JSON.parse(json);
        } catch (RuntimeException e) {
            throw new IOException("bad json", e);
        }
    }

    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return JSON.toJSONString(value);
        }
        return String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object value, Class<T> clazz) {
        if (value == null) {
            return null;
        }
        if (clazz == String.class) {
            return (T) toText(value);
        }
        if (clazz == Object.class || clazz.isInstance(value)) {
            return (T) value;
        }
        return JSON.parseObject(JSON.toJSONString(value), clazz);
    }

    private static Gson dateGson(String dateFormat) {
        return new GsonBuilder().setDateFormat(dateFormat).create();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

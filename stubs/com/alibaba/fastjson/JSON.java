// Stand-in for fastjson's JSON: the static entry points (parse, bind, write) and the base of
// JSONObject and JSONArray. The work is handed over to Gson through GsonBinding.
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    /** Parses text into a JSONObject, a JSONArray or a plain value; null for no text. */
    public static Object parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return GsonBinding.parse(text);
    }

    /** Parses UTF-8 bytes as parse(String) does. */
    public static Object parse(byte[] input, Feature... features) {
        return input == null ? null : parse(new String(input, StandardCharsets.UTF_8));
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        return parseObject(text, (Type) clazz, features);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return parseObject(text, type.getType(), features);
    }

    public static <T> T parseObject(String text, Type type, Feature... features) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return GsonBinding.bind(text, type);
    }

    /** Parses UTF-8 JSON bytes, as parseObject(String, Type) does their text. */
    public static <T> T parseObject(byte[] bytes, Type type, Feature... features) {
        if (bytes == null) {
            return null;
        }
        return parseObject(new String(bytes, java.nio.charset.StandardCharsets.UTF_8), type, features);
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("can not cast to JSONArray: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return GsonBinding.bind(text, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJSONString(Object object) {
        return GsonBinding.write(object, false, false);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return GsonBinding.write(object, false, prettyFormat);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        boolean writeNulls = false;
        boolean pretty = false;
        // Only WriteMapNullValue and PrettyFormat are read here; WriteClassName adds no "@type"
        // key, unlike fastjson, where it does.
        for (SerializerFeature feature : features) {
            writeNulls |= feature == SerializerFeature.WriteMapNullValue;
            pretty |= feature == SerializerFeature.PrettyFormat;
        }
        return GsonBinding.write(object, writeNulls, pretty);
    }

    public static byte[] toJSONBytes(Object object, SerializerFeature... features) {
        return toJSONString(object, features).getBytes(StandardCharsets.UTF_8);
    }

    /** Turns a Java value into JSON values: maps into JSONObject, lists into JSONArray, beans by fields. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON || javaObject instanceof String
                || javaObject instanceof Number || javaObject instanceof Boolean
                || javaObject instanceof Character) {
            return javaObject;
        }
        if (javaObject instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) javaObject).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return object;
        }
        if (javaObject instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) javaObject) {
                array.add(toJSON(item));
            }
            return array;
        }
        if (javaObject.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(javaObject); i++) {
                array.add(toJSON(Array.get(javaObject, i)));
            }
            return array;
        }
        if (javaObject instanceof Enum) {
            return ((Enum<?>) javaObject).name();
        }
        // A bean is written to text through GsonBinding and parsed back here, whereas fastjson
        // reads the bean's getters straight into a JSONObject.
        return GsonBinding.parse(toJSONString(javaObject));
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return GsonBinding.bindTree(json, clazz, true);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return GsonBinding.bindTree(this, clazz, true);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}

// Stand-in for fastjson's JSONObject: a Map<String, Object> of JSON values with loose typed getters;
// its text form comes from GsonBinding.
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {

    private final Map<String, Object> map;

    public JSONObject() {
        // LinkedHashMap keeps keys in insertion order, unlike fastjson's no-argument JSONObject,
        // which uses an unordered HashMap unless it is built as ordered.
        this.map = new LinkedHashMap<>();
    }

    /** An empty object sized for about initialCapacity entries. */
    public JSONObject(int initialCapacity) {
        // Ordered here as well, and a negative capacity is clamped to 0, while fastjson's
        // JSONObject(int) hands the capacity to a plain HashMap, which is unordered and throws
        // IllegalArgumentException for a negative value.
        this.map = new LinkedHashMap<>(Math.max(initialCapacity, 0));
    }

    /** Wraps the given map: changes go through to it. */
    public JSONObject(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<>() : map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> inner = (Map<String, Object>) value;
            return new JSONObject(inner);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        Object json = toJSON(value);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        throw new JSONException("can not cast to JSONObject, key : " + key);
    }

    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            @SuppressWarnings("unchecked") List<Object> inner = (List<Object>) value;
            return new JSONArray(inner);
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        Object json = toJSON(value);
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        throw new JSONException("can not cast to JSONArray, key : " + key);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return TypeUtils.cast(map.get(key), clazz);
    }

    public <T> T getObject(String key, Type type) {
        return TypeUtils.cast(map.get(key), type);
    }

    public <T> T getObject(String key, TypeReference<T> typeReference) {
        return TypeUtils.cast(map.get(key), typeReference.getType());
    }

    public String getString(String key) {
        return TypeUtils.castToString(map.get(key));
    }

    public Integer getInteger(String key) {
        return TypeUtils.castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        return TypeUtils.castToLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long value = getLong(key);
        return value == null ? 0L : value;
    }

    public Boolean getBoolean(String key) {
        return TypeUtils.castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = getBoolean(key);
        return value != null && value;
    }

    public Double getDouble(String key) {
        return TypeUtils.castToDouble(map.get(key));
    }

    public double getDoubleValue(String key) {
        Double value = getDouble(key);
        return value == null ? 0D : value;
    }

    public Float getFloat(String key) {
        return TypeUtils.castToFloat(map.get(key));
    }

    public float getFloatValue(String key) {
        Float value = getFloat(key);
        return value == null ? 0F : value;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof JSONObject ? map.equals(((JSONObject) obj).map) : map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}

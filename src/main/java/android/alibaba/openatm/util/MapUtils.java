/*
 * Reads typed values out of loosely typed Map<String,Object> payloads and converts between
 * object-valued and string-valued maps. Each converter returns a new HashMap.
 */
package android.alibaba.openatm.util;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapUtils {
    /**
     * Gives defaultValue when the key is absent or its value is not a String, including null; map
     * must not be null.
     */
    public static String getString(Map<String, Object> map, String key, String defaultValue) {
        if (!map.containsKey(key)) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof String) {
            String result = (String) value;
            return result;
        } else {
            return defaultValue;
        }
    }

    /**
     * Accepts only Long values: a stored Integer 5 gives defaultValue.
     */
    public static Long getLong(Map<String, Object> map, String key, Long defaultValue) {
        if (!map.containsKey(key)) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof Long) {
            Long result = (Long) value;
            return result;
        } else {
            return defaultValue;
        }
    }

    /**
     * Accepts only Integer values: a stored Long gives defaultValue.
     */
    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        if (!map.containsKey(key)) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof Integer) {
            Integer result = (Integer) value;
            return result;
        } else {
            return defaultValue;
        }
    }

    /**
     * Strings are copied, null values become "", and other values use toString. A JSONObject under
     * "bizDataExt" is flattened into the top level: {"a":1,"bizDataExt":{"b":"x"}} gives
     * {"a":"1","b":"x"}.
     */
    public static Map<String, String> convertToMap(Map<String, Object> map) {
        if (map == null || map.size() == 0) {
            return new HashMap<>();
        }
        Map<String, String> result = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() instanceof String) {
                result.put(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() != null) {
                if ("bizDataExt".equals(entry.getKey())) {
                    Object object = entry.getValue();
                    if (object instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) object;
                        Set<String> keys = jsonObject.keySet();
                        for (String key : keys) {
                            result.put(key, jsonObject.getString(key));
                        }
                    } else {
                        // this is not expected
                        result.put(entry.getKey(), entry.getValue().toString());
                    }
                } else {
                    result.put(entry.getKey(), entry.getValue().toString());
                }
            } else {
                result.put(entry.getKey(), "");
            }
        }
        return result;
    }

    /**
     * Entries with null values are dropped; a null or empty input gives an empty map.
     */
    public static Map<String, Object> convertToObjMap(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return new HashMap<>();
        }
        Map<String, Object> result = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            if (entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }


}

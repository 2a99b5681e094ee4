/*
 * Conversions between String-valued maps, Object-valued maps and JSON using fastjson. Two
 * converters treat the key "bizDataExt" specially, flattening its nested JSON entries into the
 * top-level map. Failures are handled per method: getJson falls back to an empty string, the
 * jsonStrTo* methods return null after printing the exception, and convertDtExt keeps the raw
 * value when parsing fails.
 */
package com.alibaba.openatm.util;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapUtils
{
    private static final String TAG = "MapUtils";

    /**
     * 转为JSON字符串，失败时返回空串，注意防止耗时
     */
    public static String getJson(Object map){
        // Serialization runs on the caller's thread, so large objects cost time there; any
        // exception leaves the result as the empty string.
        String payload = "";
        try
        {
            payload = JSON.toJSONString(map);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return payload;
    }

    @Deprecated
    public static @NonNull Map<String, String> convertToMap(Map<String, Object> originMap)
    {
        if(originMap == null || originMap.size() == 0){
            return new HashMap<>();
        }
        // String values are copied, null becomes "", other objects use toString, except a
        // bizDataExt JSONObject, which is flattened. Flattened keys share the result map with
        // top-level keys, so on a clash the entry written last wins, and HashMap iteration order
        // decides which that is.
        Map<String, String> map = new HashMap<>(originMap.size() + 1);
        for (Map.Entry<String, Object> entry : originMap.entrySet())
        {
            if (entry.getValue() instanceof String)
            {
                map.put(entry.getKey(), (String) entry.getValue());
            }
            else
            {
                if (entry.getValue() != null)
                {
                    if ("bizDataExt".equals(entry.getKey()))
                    {
                        Object subObj = entry.getValue();
                        if (subObj instanceof JSONObject)
                        {
                            JSONObject subJsonObj = (JSONObject) subObj;
                            for (String subKey : subJsonObj.keySet())
                            {
                                // The extinfo entry holds a JSON string that is parsed and
                                // flattened one more level, and skipped when parsing yields null.
                                // For example bizDataExt={"a":"1","extinfo":"{\"b\":2}"} produces
                                // a="1" and b="2", with no bizDataExt key.
                                if ("extinfo".equals(subKey))
                                {
                                    JSONObject infoObj = JSON.parseObject(subJsonObj.getString("extinfo"));
                                    if (infoObj == null)
                                    {
                                        continue;
                                    }

                                    for (Map.Entry<String, Object> infoEntry : infoObj.entrySet())
                                    {
                                        map.put(infoEntry.getKey(), infoEntry.getValue() == null ? "" : infoEntry.getValue().toString());
                                    }
                                }
                                else
                                {
                                    map.put(subKey, subJsonObj.getString(subKey));
                                }
                            }
                        }
                        else
                        {
                            map.put(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    else
                    {
                        map.put(entry.getKey(), entry.getValue().toString());
                    }
                }
                else
                {
                    map.put(entry.getKey(), "");
                }
            }
        }
        return map;
    }

    /**
     * Null values are dropped rather than stored, so the result can have fewer entries than the
     * input; a null or empty input gives a new empty map.
     */
    public static Map<String, Object> convertToObjMap(Map<String, String> originMap)
    {
        if(originMap == null || originMap.size() == 0){
            return new HashMap<>();
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, String> entry : originMap.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value != null) {
                map.put(key, entry.getValue());
            }
        }
        return map;
    }

    public static Map<String, String> jsonStrToMap(String jsonStr) {
        Map<String, String> ret = null;
        try
        {
            // The anonymous TypeReference keeps the generic type so fastjson builds a HashMap of
            // the requested value type; on failure the method returns null.
            ret = JSON.parseObject(jsonStr, new TypeReference<HashMap<String, String>>() {});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public static Map<String, Object> jsonStrToObjMap(String jsonStr) {
        Map<String, Object> ret = null;
        try
        {
            ret = JSON.parseObject(jsonStr, new TypeReference<HashMap<String, Object>>() {});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike the other converters, a null or empty input returns null here; each value goes
     * through String.valueOf, so a null value becomes the text "null".
     */
    public static Map<String, String> convertToStringMap(Map<String, ?> originMap) {
        if (originMap == null || originMap.size() == 0){
            return null;
        }
        Map<String, String> result = new HashMap<>();
        originMap.forEach((key, value) -> {
            result.put(key, String.valueOf(value));
        });
        return result;
    }

    /**
     * The key must be present and the value an exact boxed Integer; a Long or a numeric String
     * such as "5" returns defaultValue. getString and getLong apply the same rule with String and
     * Long.
     */
    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        if (!map.containsKey(key)) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof Integer) {
            return (int) value;
        } else {
            return defaultValue;
        }
    }

    public static String getString(Map<String, Object> map, String key, String defaultValue) {
        if (!map.containsKey(key)) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof String) {
            return (String) value;
        } else {
            return defaultValue;
        }
    }

    public static Long getLong(Map<String, Object> map, String key, Long defaultValue) {
        if (!map.containsKey(key)) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof Long) {
            return (Long) value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns the same map instance when bizDataExt is absent, so callers may get their own map
     * back; otherwise a new map with the bizDataExt JSON string's keys merged at top level, each
     * read back as a string.
     */
    public static @NonNull Map<String, String> convertDtExt(Map<String, String> old)
    {
        if (old == null)
        {
            return new HashMap<>();
        }
        if (!old.containsKey("bizDataExt"))
        {
            return old;
        }
        Map<String, String> nMap = new HashMap<>(old.size() * 2);
        
        for (Map.Entry<String, String> entry : old.entrySet())
        {
            if ("bizDataExt".equals(entry.getKey()))
            {
                String str = entry.getValue();

                try{
                    JSONObject jsonObject = JSON.parseObject(str);
                    Set<String> keys = jsonObject.keySet();
                    
                    for (String key : keys)
                    {
                        nMap.put(key, jsonObject.getString(key));
                    }
                }catch (Exception ex){
                   // When the JSON cannot be parsed or its keys cannot be read, the original
                   // bizDataExt entry is kept unchanged so its data is not lost.
                   nMap.put(entry.getKey(), entry.getValue());
                   if(ImLog.debug()){
                       ImLog.eMsg(TAG,"convertDtExtMap error=" + ex.getMessage());
                   }
                }
            }
            else
            {
                nMap.put(entry.getKey(), entry.getValue());
            }
        }
        return nMap;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}

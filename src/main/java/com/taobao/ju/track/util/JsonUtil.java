/*
 * Turns a parameter string written with single quotes and semicolons into a string-to-string map
 * by rewriting it as JSON and parsing it with fastjson. cachedJsonToMap remembers each non-empty
 * result under its exact input string in a static map and always hands out a fresh copy, so
 * callers can change their map without touching the cached one.
 */
package com.taobao.ju.track.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {

    private final static Map<String, Map<String, String>> sCachedArgsMap = new HashMap<String, Map<String, String>>();

    private static Map<String, String> cloneMap(Map<String, String> source) {
        Map<String, String> result = new HashMap<String, String>();
        if (source != null && source.size() > 0) {
            result.putAll(source);
        }
        return result;
    }

    public static Map<String, String> jsonToMap(String string) {
        Map<String, String> result = new HashMap<String, String>();
        if (!TextUtils.isEmpty(string)) {
            // 将单引号、分号分隔的参数串转为 JSON 格式
            string = string.replace("'", "\"");
            string = string.replace(";", ",");
            JSONObject jsonObj = JSON.parseObject(string);
            int size = jsonObj.keySet().size();
            if (size > 0) {
                for (Object o : jsonObj.keySet()) {

                    String key = String.valueOf(o);
                    // Each value is cast to String, so a value parsed as a number, boolean or
                    // nested object throws ClassCastException instead of being converted.
                    result.put(key, (String) jsonObj.get(key));
                }
            }
        }
        return result;
    }

    public static Map<String, String> cachedJsonToMap(String json) {
        if(sCachedArgsMap != null){
            if(sCachedArgsMap.containsKey(json)){
                return cloneMap(sCachedArgsMap.get(json));
            }
        }
        
        Map<String,String> ret = jsonToMap(json);
        
        // Only non-empty inputs that produce at least one entry are stored, so empty or blank
        // strings are parsed again on every call.
        if(sCachedArgsMap != null && !TextUtils.isEmpty(json) && ret.size() > 0){
            sCachedArgsMap.put(json, ret);
        }
        
        return cloneMap(ret);
    }
}

/*
 * Holds one process-wide map filled through putProperty and read by ScriptResourceMgr.getValue to
 * resolve "$(key)" values. An empty or null key reads as null.
 */
package com.taobao.ugcvision.script;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存属性的map。可以在执行脚本前注册属性。
 */
public class PropertyMgr {

    private static Map<String, String> sProperties = new HashMap<>();

    public static String getProperty(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }
        return sProperties.get(key);
    }

    public static void clear() {
        sProperties.clear();
    }

    public static void putProperty(String key, String property) {
        sProperties.put(key, property);
    }
}

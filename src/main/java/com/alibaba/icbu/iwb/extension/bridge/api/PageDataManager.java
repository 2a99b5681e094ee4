/*
 * Shares JSON objects process-wide through one static LruCache of 100 entries; a put past that
 * limit evicts the least recently accessed key, so later reads may return null.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.util.LruCache;

import com.alibaba.fastjson.JSONObject;

public class PageDataManager {
    static LruCache<String, JSONObject> mCaches = new LruCache<String, JSONObject>(100);
    public static void putData(String key, JSONObject jsonObject){
        mCaches.put(key, jsonObject);
    }

    public static JSONObject getData(String key){
        return mCaches.get(key);
    }

    public static void remove(String key){
        mCaches.remove(key);
    }
}

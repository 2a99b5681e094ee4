/*
 * Keeps typed settings in two layers: one process-wide ConcurrentHashMap shared by all callers,
 * and a persistent store chosen by name. Each getter returns its default (or null) when name or
 * key is empty, checks the memory map first, and on a miss or a value of another type reads the
 * persistent store, then copies the result into memory. Each putter and clear method writes both
 * layers, and a null context is replaced by the application context before the persistent store is
 * touched.
 */
package com.alibaba.hermes.im.control.translate.utils;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.sp.SPFactory;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 双层缓存管理器：同时维护持久化缓存和内存缓存
 * 持久化缓存使用 AppCacheSharedPreferences，内存缓存使用 ConcurrentHashMap
 * 操作时同时更新两层缓存，优先从内存读取提高性能
 */
public class DualCacheManager {

    /**
     * 内存缓存，使用 ConcurrentHashMap 保证线程安全
     * Key 为缓存 key，Value 为缓存值（Object 类型）
     */
    private static final ConcurrentHashMap<String, Object> memoryCache = new ConcurrentHashMap<>();

    /**
     * 从内存缓存中移除指定 key
     *
     * @param key 缓存 key
     * @return 被移除的对象（若存在）
     */
    @Nullable
    public static Object removeFromMemoryCache(String key) {
        // Empty keys are rejected up front, which also keeps a null key away from
        // ConcurrentHashMap, where it would throw.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return memoryCache.remove(key);
    }

    /**
     * 清空内存缓存（不影响持久化缓存）
     */
    public static void clearMemoryCache() {
        // Persistent values stay, so the next get for any key reloads from the persistent store
        // and refills memory.
        memoryCache.clear();
    }

    /**
     * @return 内存缓存中所有 key 的视图
     */
    public static Set<String> getAllCacheKeys() {
        // The cast makes the call resolve to AbstractMap.keySet, typed as a plain Set; the result
        // is a live view that reflects later puts and removals.
        return ((AbstractMap<String, Object>) memoryCache).keySet();
    }

    /**
     * @return 内存缓存的条目数
     */
    public static int getMemoryCacheSize() {
        return memoryCache.size();
    }

    /**
     * 检查内存缓存中是否存在该 key（不检查持久化缓存）
     *
     * @param key 缓存 key
     * @return true 表示内存缓存中存在，false 表示不存在
     */
    public static boolean containsInMemoryCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return memoryCache.containsKey(key);
    }

    // ===================== getXXX：内存-持久化双层查询 =====================
    @Nullable
    public static String getString(Context context, String name, String key) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            return null;
        }
        // 1. 优先查内存缓存
        Object cache = memoryCache.get(key);
        // A cached value of another type under this key, say an Integer from putInt, fails this
        // check, so the persistent read runs and its result replaces that entry.
        if (cache instanceof String) {
            return (String) cache;
        }
        // 2. 内存无则查持久化缓存
        if(context == null) {
            // A null context falls back to the application context from SourcingBase; every method
            // that touches the persistent store does the same.
            context = SourcingBase.getInstance().getApplicationContext();
        }
        // Memory entries are keyed by key alone, so the same key read under two different names
        // shares one memory slot; name only selects the persistent store.
        String persistValue = AppCacheSharedPreferences.getCacheString(context, name, key);
        // 3. 回填内存缓存
        memoryCache.put(key, persistValue);
        return persistValue;
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            return defValue;
        }
        // 1. 优先查内存缓存
        Object cache = memoryCache.get(key);
        if (cache instanceof Integer) {
            return (Integer) cache;
        }
        // 2. 内存无则查持久化缓存
        if(context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        // Whatever comes back here is cached, so later getInt calls for this key return it from
        // memory without using their own defValue.
        int persistValue = AppCacheSharedPreferences.getCacheInteger(context, name, key, defValue);
        // 3. 回填内存缓存
        memoryCache.put(key, persistValue);
        return persistValue;
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            return defValue;
        }
        // 1. 优先查内存缓存
        Object cache = memoryCache.get(key);
        if (cache instanceof Long) {
            return (Long) cache;
        }
        // 2. 内存无则查持久化缓存
        if(context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        // The long is read straight from the SharedPreferences file named name in private mode,
        // through SPFactory rather than AppCacheSharedPreferences; even a defValue returned on a
        // miss is cached, so getLong(..., 0) then getLong(..., 5) with nothing stored returns 0
        // both times.
        long persistValue = SPFactory.getSPBuilder().getSharedPreferences(context, name, Context.MODE_PRIVATE).getLong(key, defValue);
        // 3. 回填内存缓存
        memoryCache.put(key, persistValue);
        return persistValue;
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            return defValue;
        }
        // 1. 优先查内存缓存
        Object cache = memoryCache.get(key);
        if (cache instanceof Boolean) {
            return (Boolean) cache;
        }
        // 2. 内存无则查持久化缓存
        if(context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        boolean persistValue = AppCacheSharedPreferences.getCacheBoolean(context, name, key, defValue);
        // 3. 回填内存缓存
        memoryCache.put(key, persistValue);
        return persistValue;
    }

    // ===================== putXXX：双层同步写入 =====================
    public static void putString(Context context, String name, String key, String value) {
        // With an empty name or key nothing is written; otherwise, in every putter, memory is
        // updated before the persistent store, so another thread can read the new value before it
        // is persisted.
        if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(key))) {
            if(context == null) {
                context = SourcingBase.getInstance().getApplicationContext();
            }
            // 更新内存缓存
            if (value == null) {
                // ConcurrentHashMap rejects null values, so a null string removes the memory entry
                // and the next getString falls through to the persistent store.
                memoryCache.remove(key);
            } else {
                memoryCache.put(key, value);
            }
            // 更新持久化缓存
            AppCacheSharedPreferences.putCacheString(context, name, key, value);
        }
    }

    public static void putInt(Context context, String name, String key, int value) {
        if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(key))) {
            if(context == null) {
                context = SourcingBase.getInstance().getApplicationContext();
            }
            // 更新内存缓存
            memoryCache.put(key, value);
            // 更新持久化缓存
            AppCacheSharedPreferences.putCacheInteger(context, name, key, value);
        }
    }

    public static void putLong(Context context, String name, String key, long value) {
        if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(key))) {
            if(context == null) {
                context = SourcingBase.getInstance().getApplicationContext();
            }
            // 更新内存缓存
            memoryCache.put(key, value);
            // 更新持久化缓存
            AppCacheSharedPreferences.putCacheLong(context, name, key, value);
        }
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(key))) {
            if(context == null) {
                context = SourcingBase.getInstance().getApplicationContext();
            }
            // 更新内存缓存
            memoryCache.put(key, value);
            // 更新持久化缓存
            AppCacheSharedPreferences.putCacheBoolean(context, name, key, value);
        }
    }

    // ===================== 清空缓存：同步清空两层 =====================
    /**
     * 清空全部内存缓存及指定 name 下的持久化缓存
     */
    public static void clearAll(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if(context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        // The whole memory map is cleared, including keys read under other names, while only this
        // name's persistent store is cleared; those other keys reload from their own stores on the
        // next get.
        memoryCache.clear();
        AppCacheSharedPreferences.clearCacheByName(context, name);
    }



    /**
     * 清空指定 name 下的指定 key 的缓存（内存+持久化）
     */
    public static void clearKey(Context context, String name, String key) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            return;
        }
        if(context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        // Removed from both layers so the next get for this key goes back to the persistent store.
        memoryCache.remove(key);
        AppCacheSharedPreferences.removeByKey(context, name, key);
    }
}

/*
 * Hands out cached KVPreference stores keyed by account tag, with "@G" used for global, optionally
 * split by language. get builds the key and, under the class lock, returns the cached store or
 * creates one. On first creation it asks KVHelper to attach SharedPreferences fallbacks. checkInit
 * initializes KVEnv with the authority before any store is created. The list helpers store lists
 * as fastjson strings and return null for blank values.
 */
package com.alibaba.icbu.alisupplier.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.language.ILanguage;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.privivel.preference.core.KVEnv;
import com.privivel.preference.preference.KVPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * KV存储封装，目的希望再加一些特殊功能
 * 1. 支持andriod多进程存储
 * 2. 支持账号粒度存储
 * 3. 支持多语言配置
 *
 */
public class PriviVel {
    private static final String AUTHORITY = "com.alibaba.icbu.app.seller.privivel";
    private static Map<String, KVPreference> sPreferences;

    private static KVHelper kvHelper;

    private static final String GLOBAL = "@G";

    private static final String GLOBAL_SP = "global";

    public static void checkInit() {
        // The check is on the map, which get creates right after calling this. So KVEnv.init runs
        // on every call until the first get has created the map.
        if (sPreferences == null) {
            synchronized (PriviVel.class) {
                KVEnv.init(AUTHORITY);
            }
        }
    }

    @NonNull
    public static KVPreference global() {
        return global(false);
    }

    @NonNull
    public static KVPreference global(boolean langAware) {
        // Global stores also pass account=true, so a newly created global store gets the global
        // SharedPreferences fallback.
        return get(null, true, null, langAware);
    }

    @NonNull
    public static KVPreference global(Context context) {
        // The context matters only when the global store is first created; once cached, later
        // calls ignore it.
        return get(null, true, context, false);
    }

    public static SharedPreferences getGlobalSharedPreferences(Context context) {
        // Opens the plain SharedPreferences file "global" directly, outside the KV cache and its
        // fallbacks.
        return context.getSharedPreferences(GLOBAL_SP, Context.MODE_MULTI_PROCESS);
    }

    public static KVPreference account(String accountTag) {
        return account(accountTag, false);
    }

    public static KVPreference account(String accountTag, boolean langAware) {
        // A null tag maps to the same "@G" key as global.
        return get(accountTag, true, null, langAware);
    }


    @NonNull
    private static KVPreference get(String accountTag, boolean account, Context context, boolean langAware) {
        checkInit();
        KVPreference preference = null;
        boolean initSuccess = false;
        synchronized (PriviVel.class) {
            if (sPreferences == null) {
                sPreferences = new HashMap<>(5);
            }
            ILanguage lang = CoreApiImpl.getInstance().getLanguageImpl();
            String key = accountTag == null ? GLOBAL : accountTag;
            // The key is split only when langAware is true and the language is not Chinese, so
            // Chinese users share the unsuffixed store. For example, "@G" with default language
            // "en" becomes "@G_@lang_en".
            if (langAware && !lang.isChinese()) {
                key += "_@lang_" + lang.getDefaultLang();
            }
            preference = sPreferences.get(key);
            if (preference == null) {
                if (context == null){
                    context = CoreApiImpl.getInstance().getContext();
                }

                // Throws when neither the caller nor CoreApiImpl supplies a context.
                if (context == null){
                    throw new IllegalArgumentException("PriviVel Init failed, context null.");
                }

                preference = new KVPreference(context, key);
                sPreferences.put(key, preference);
                // Marks that this call created the store, so fallbacks are attached exactly once,
                // after the lock is released.
                initSuccess = true;
            }
        }

        if (initSuccess && account) {
            if (kvHelper == null) {
                kvHelper = new KVHelper();
            }
            // Receives the bare accountTag, not the language-suffixed key, so every language
            // variant of an account gets the same fallback files.
            kvHelper.setBackupSPFiles(context, accountTag, preference);
        }

        return preference;
    }

    public static void putListValue(String accountTag, String key, List list) {
        String json = JSON.toJSONString(list);
        PriviVel.account(accountTag).putString(key, json);
    }

    public static void putGlobalListValue(String key, List list) {
        String json = JSON.toJSONString(list);
        PriviVel.global().putString(key, json);
    }


    public static <T> List<T> getListValue(String accountTag, String key, Class<T> clazz) {
        // With "" as the default, a missing key counts as blank and returns null rather than an
        // empty list. Invalid JSON makes parseArray throw, and nothing here catches it.
        String json = PriviVel.account(accountTag).getString(key, "");
        if (StringUtils.isBlank(json)) {
            return null;
        }
        List<T> list = JSON.parseArray(json, clazz);
        return list;
    }

    public static <T> List<T> getGlobalListValue(String key, Class<T> clazz) {
        String json = PriviVel.global().getString(key, "");
        if (StringUtils.isBlank(json)) {
            return null;
        }
        List<T> list = JSON.parseArray(json, clazz);
        return list;
    }
}

/*
 * Keeps a set of aliIds waiting for a device logout. They are stored as a JSON string array under
 * one key of an app cache preferences file, so they survive restarts. Writers hold LOCK around a
 * read-modify-write of the whole array, so concurrent saves and removes do not lose each other's
 * entries. Readers get a freshly parsed list on each call.
 */
package com.taobao.daldafen.module.im.utils;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistently caches aliIds with a pending "当前设备下线".
 */
public final class DeviceLogoutPendingCache {

    private static final String SP_NAME = "seller_device_logout_pending";
    private static final String KEY_PENDING_ALI_IDS = "pending_device_logout_ali_ids";
    /**
     * Guards only the write paths; reads do not take it.
     */
    private static final Object LOCK = new Object();

    private DeviceLogoutPendingCache() {
    }

    private static Context getContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    public static List<String> getPendingAliIds() {
        String json = AppCacheSharedPreferences.getCacheString(getContext(), SP_NAME, KEY_PENDING_ALI_IDS);
        // A missing value, or one cleared by removePending, means there are no pending ids.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<String> list = JSON.parseArray(json, String.class);
            return list == null ? new ArrayList<>() : list;
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    public static void savePending(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }
        synchronized (LOCK) {
            List<String> list = getPendingAliIds();
            // Duplicates are skipped, so each aliId appears at most once.
            if (list.contains(aliId)) {
                return;
            }
            list.add(aliId);
            AppCacheSharedPreferences.putCacheString(getContext(), SP_NAME, KEY_PENDING_ALI_IDS, JSON.toJSONString(list));
        }
    }

    public static void removePending(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }
        synchronized (LOCK) {
            List<String> list = getPendingAliIds();
            // If the id is not in the list, nothing is written.
            if (list.remove(aliId)) {
                // When the last id is removed, an empty string is stored rather than "[]", and
                // getPendingAliIds reads it back as empty.
                if (list.isEmpty()) {
                    AppCacheSharedPreferences.putCacheString(getContext(), SP_NAME, KEY_PENDING_ALI_IDS, "");
                } else {
                    AppCacheSharedPreferences.putCacheString(getContext(), SP_NAME, KEY_PENDING_ALI_IDS, JSON.toJSONString(list));
                }
            }
        }
    }
}

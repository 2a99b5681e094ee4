/*
 * Keeps the debug switches as one JSON object keyed by each DebugKey code in decimal, holding 1
 * for switches that are on or free text for string values. init loads it from the global
 * preference entry "boolean_debug_enable"; before that the object is empty, so every switch reads
 * as off. Every change rewrites that whole entry and then sends a "debugMode" event through
 * ProcessSyncManager.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.debug;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 调试模式控制
 */
public class DebugController {
    private static final String TAG = "DebugController";
    private static JSONObject config = new JSONObject();

    private DebugController() {

    }

    public static void init() {

        try {
            String debugMode = PriviVel.global().getString("boolean_debug_enable", "");
            String debugMode2 = PriviVel.global().getString("boolean_debug_enable", "");
            if (debugMode != null || !TextUtils.isEmpty(debugMode2)) {
                if (!TextUtils.isEmpty(debugMode2)) {
                    debugMode = debugMode2;
                } else {
                    PriviVel.global().putString("boolean_debug_enable", debugMode);
                }
                // A stored value that is not valid JSON makes this constructor throw; the catch
                // below logs it and config keeps its earlier content.
                config = new JSONObject(debugMode);

            } else {
                LogUtil.w(TAG, "debug mode null");
                return;
            }
            LogUtil.w(TAG, "debugMode" + debugMode);

        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage());
        }
    }

    public static void enable(DebugKey debugKey) {
        setIntValue(debugKey, 1);

    }

    public static void disable(DebugKey debugKey) {
        setIntValue(debugKey, 0);
    }

    /**
     * Absent keys fall back to -1 and read as not set; since disable removes the key, a disabled
     * switch also reports false here.
     */
    public static boolean isSet(DebugKey debugKey) {
        return getIntValue(debugKey, -1) >= 0;
    }

    public static boolean isEnable(DebugKey debugKey) {
        // Absent keys read as 0, so only a stored positive value, such as enable's 1, counts as
        // on.
        return getIntValue(debugKey) > 0;
    }

    public static DebugKey[] getAllConfig() {
        return DebugKey.values();
    }

    /**
     * A null filter returns every key; otherwise keys stay in declaration order and only those the
     * filter accepts are kept.
     */
    public static DebugKey[] getAllConfig(final DebugKeyFilter filter) {
        if (null == filter) {
            return getAllConfig();
        }
        List<DebugKey> list = new ArrayList<>();
        for (DebugKey key : DebugKey.values()) {
            if (filter.filter(key)) {
                list.add(key);
            }
        }

        // toArray allocates an array of the list's size, so when nothing matches the result is empty.
        DebugKey[] keys = new DebugKey[0];
        DebugKey[] results = list.toArray(keys);
        return results;
    }

    public static boolean isAnyConfigEnable() {
        return config != null && config.length() > 0;
    }

    public static String getStringValue(DebugKey key) {
        // For a key whose code is 9 this reads entry "9"; an absent entry gives the empty string
        // from optString.
        return config != null ? config.optString(String.valueOf(key.getKey())) : null;
    }

    public static void setStringValue(DebugKey key, String value) {
        // A null value is ignored, an equal stored value skips the write and broadcast, and an
        // empty value removes the key instead of storing it.
        if (value == null) {
            return;
        }
        try {
            Object oldValue = config.opt(String.valueOf(key.getKey()));
            if (oldValue != null && oldValue.equals(value)) {
                return;
            }
            if (StringUtils.isEmpty(value)) {

                config.remove(String.valueOf(key.getKey()));
            } else {
                config.put(String.valueOf(key.getKey()), value);
            }
            PriviVel.global().putString("boolean_debug_enable", config.toString());
            sendProcessSyncBroadcast();
        } catch (Exception e) {
        }
    }

    private static void setIntValue(DebugKey key, int value) {
        try {
            // Comparing first avoids a preference write and broadcast when nothing changes;
            // disabling an absent key reads 0 and returns here.
            if (getIntValue(key) == value) {
                return;
            }
            // Only positive values are stored, so disable removes the key rather than keeping a 0
            // entry.
            if (value > 0) {
                config.put(String.valueOf(key.getKey()), value);
            } else {
                config.remove(String.valueOf(key.getKey()));
            }
            PriviVel.global().putString("boolean_debug_enable", config.toString());
            sendProcessSyncBroadcast();
        } catch (Exception e) {
        }
    }

    private static int getIntValue(DebugKey key) {
        return config != null ? config.optInt(String.valueOf(key.getKey()), 0) : 0;
    }

    private static int getIntValue(DebugKey key, int defaultValue) {
        return config != null ? config.optInt(String.valueOf(key.getKey()), defaultValue) : defaultValue;
    }

    private static void sendProcessSyncBroadcast() {
        Bundle bundle = new Bundle();
        ProcessSyncManager.getInstance().syncEvent("debugMode", bundle);
    }

    public static String getPrintStr() {
        return config == null ? "" : config.toString();
    }
}

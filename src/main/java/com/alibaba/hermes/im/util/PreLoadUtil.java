/*
 * Holds the preload switches and limits as static state read through getters. Each part switch
 * reports on only while optimizeEnable is also true, while the webp flag and the three figures are
 * returned as stored. initOrangeConfigs overwrites the stored values from the chat_preload
 * namespace, so reads before it runs see the defaults.
 */
package com.alibaba.hermes.im.util;

import android.text.TextUtils;

import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * The settings of chat preloading: whether the experiment enables it (optimizeEnable), which
 * parts are preloaded, how many conversations and messages, and how long after start. The parts
 * and figures are read from the remote config once, by {@link #initOrangeConfigs()}; a missing or
 * malformed value keeps its default.
 */
public class PreLoadUtil {

    private static final String NAME_SPACE = "chat_preload";

    /**
     * Set from the experiment bucket; preloading only happens while it is true.
     */
    public static volatile boolean optimizeEnable = false;

    public static volatile boolean hasInit = false;

    private static boolean sOpenChatPreLoad = true;
    private static boolean sOpenRecommendPreLoad = true;
    private static boolean sOpenTradeProcessPreLoad = true;
    private static boolean sOpenThumbnailPreLoad = true;
    private static boolean sEnableThumbnailWebp = false;
    private static int sPreLoadConversationCount = 5;
    private static int sPreLoadMsgCount = 20;
    private static long sPreLoadMessageDelay = 1000L;

    public static void initOrangeConfigs() {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(NAME_SPACE);
        // With no config map every value keeps what it had, which on a first call means the
        // defaults.
        if (configs == null) {
            return;
        }
        // Each read passes the current value as its default, so a key missing from this map leaves
        // an earlier value in place.
        sOpenChatPreLoad = readBoolean(configs, "openChatPreLoad", sOpenChatPreLoad);
        sOpenRecommendPreLoad = readBoolean(configs, "openRecommendPreLoad", sOpenRecommendPreLoad);
        sOpenTradeProcessPreLoad = readBoolean(configs, "openTradeProcessPreLoad", sOpenTradeProcessPreLoad);
        sOpenThumbnailPreLoad = readBoolean(configs, "openThumbnailPreLoad", sOpenThumbnailPreLoad);
        sEnableThumbnailWebp = readBoolean(configs, "enableThumbnailWebp", sEnableThumbnailWebp);
        sPreLoadConversationCount = (int) readLong(configs, "preLoadConversationCount", sPreLoadConversationCount);
        sPreLoadMsgCount = (int) readLong(configs, "preLoadMsgCount", sPreLoadMsgCount);
        sPreLoadMessageDelay = readLong(configs, "preLoadMessageDelay", sPreLoadMessageDelay);
    }

    private static boolean readBoolean(Map<String, String> configs, String key, boolean def) {
        String value = configs.get(key);
        // Only an empty or missing value keeps def; any text other than "true" in any case, such
        // as "1" or "yes", gives false.
        return TextUtils.isEmpty(value) ? def : "true".equalsIgnoreCase(value);
    }

    private static long readLong(Map<String, String> configs, String key, long def) {
        String value = configs.get(key);
        // Parses only when ImUtils.isDigitsOnly accepts the value and returns def otherwise; e.g.
        // "1500" gives 1500.
        return ImUtils.isDigitsOnly(value) ? Long.parseLong(value) : def;
    }

    public static boolean isOptimizeEnable() {
        return optimizeEnable;
    }

    /**
     * Both the experiment flag and the config switch must be true; with optimizeEnable false this
     * is false whatever the config says.
     */
    public static boolean isOpenChatPreLoad() {
        return optimizeEnable && sOpenChatPreLoad;
    }

    public static boolean isOpenRecommendPreLoad() {
        return optimizeEnable && sOpenRecommendPreLoad;
    }

    public static boolean isOpenTradeProcessPreLoad() {
        return optimizeEnable && sOpenTradeProcessPreLoad;
    }

    public static boolean isOpenThumbnailPreLoad() {
        return optimizeEnable && sOpenThumbnailPreLoad;
    }

    /**
     * Unlike the part switches, returned without checking optimizeEnable.
     */
    public static boolean isEnableThumbnailWebp() {
        return sEnableThumbnailWebp;
    }

    public static int getPreLoadConversationCount() {
        return sPreLoadConversationCount;
    }

    public static int getPreLoadMsgCount() {
        return sPreLoadMsgCount;
    }

    public static long getPreLoadMessageDelay() {
        return sPreLoadMessageDelay;
    }
}

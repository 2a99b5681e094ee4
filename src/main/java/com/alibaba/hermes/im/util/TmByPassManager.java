package com.alibaba.hermes.im.util;

import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * The remote settings of the shop bypass of a chat opened from a product or company: whether it
 * is on, how long to wait for the bypass account, how long a cached bypass stays valid and how
 * long a pre-request result may be used.
 */
public class TmByPassManager {

    private static final String NAME_SPACE = "tm_bypass";

    /**
     * Forced on by the caller.
     */
    public static final int STATUS_FORCE = 1;
    /**
     * On, because no remote setting exists.
     */
    public static final int STATUS_NO_CONFIG = 2;
    /**
     * Off by the remote setting.
     */
    public static final int STATUS_CLOSED = 3;
    /**
     * On by the remote setting.
     */
    public static final int STATUS_OPEN = 0;

    private static final long DEFAULT_TIMEOUT = 3000L;
    private static final long DEFAULT_FLUSH_TIME = 24L * 60 * 60 * 1000;
    private static final long DEFAULT_LOADING_TIME = 500L;
    private static final long DEFAULT_PRE_REQUEST_VALID_TIME = 60L * 1000;

    private static Map<String, String> configs() {
        return OrangeConfig.getInstance().getConfigs(NAME_SPACE);
    }

    private static long readLong(String key, long def) {
        Map<String, String> configs = configs();
        String value = configs != null ? configs.get(key) : null;
        return ImUtils.isDigitsOnly(value) ? Long.parseLong(value) : def;
    }

    /**
     * One of the STATUS_ values.
     */
    public static int getConfig(boolean forceByPass) {
        if (forceByPass) {
            return STATUS_FORCE;
        }
        Map<String, String> configs = configs();
        if (configs == null || !configs.containsKey("enable")) {
            return STATUS_NO_CONFIG;
        }
        return "false".equalsIgnoreCase(configs.get("enable")) ? STATUS_CLOSED : STATUS_OPEN;
    }

    public static boolean enable(int status) {
        return status != STATUS_CLOSED;
    }

    /**
     * Milliseconds to wait for the bypass account before the chat opens with the old target.
     */
    public static long getTimeout() {
        return readLong("timeout", DEFAULT_TIMEOUT);
    }

    /**
     * Milliseconds a cached bypass stays valid.
     */
    public static long getFlushTime() {
        return readLong("flushTime", DEFAULT_FLUSH_TIME);
    }

    /**
     * Milliseconds after which the page shows that it is waiting for the bypass.
     */
    public static long getLoadingTime() {
        return readLong("loadingTime", DEFAULT_LOADING_TIME);
    }

    /**
     * Milliseconds a bypass fetched before the chat opened may still be used.
     */
    public static long getPreRequestValidTime() {
        return readLong("preRequestValidTime", DEFAULT_PRE_REQUEST_VALID_TIME);
    }

    /**
     * Whether a bypass cached at cacheTimeMillis (text of a number) is still valid.
     */
    public static boolean isCacheValid(String cacheTimeMillis) {
        if (!ImUtils.isDigitsOnly(cacheTimeMillis)) {
            return false;
        }
        long age = System.currentTimeMillis() - Long.parseLong(cacheTimeMillis);
        return age >= 0 && age < getFlushTime();
    }
}

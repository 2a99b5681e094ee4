/*
 * Decides whether a locally cached config has expired by comparing the elapsed milliseconds since
 * its last update against a period. The ValidConfig overload takes the config's own sync period
 * when it is set and positive, and the default cache time otherwise.
 */
package com.taobao.wswitch.util;

import com.taobao.wswitch.constant.ConfigConstant;
import com.taobao.wswitch.model.ValidConfig;

public class VersionUtil {

    /**
     * 本地version缓存是否过期
     */
    public static boolean isCurVersionMiss(ValidConfig version) {
        // A null or non-positive sync period falls back to ConfigConstant.LOCAL_CONFIG_CACHE_TIME;
        // version itself must not be null.
        return isCurVersionMiss(version.getLastUpdateTime(), System.currentTimeMillis(),
                version.getSyncPeriod() == null || version.getSyncPeriod() <= 0 ? ConfigConstant.LOCAL_CONFIG_CACHE_TIME : version.getSyncPeriod());
    }

    /**
     * 本地token version缓存是否过期
     */
    public static boolean isLocalTokenMissT(long lastUpdateTime, long curTime, long period) {
        return (curTime - lastUpdateTime) > period;
    }

    /**
     * 是否属于默认配置过期
     */
    public static boolean isCurVersionMiss(long lastUpdateTime, long curTime, long period) {
        // Strictly greater: last 1000, now 4000 and period 3000 gives 3000 > 3000, false, so not
        // yet expired; now 4001 gives true. A clock set back makes the difference negative, so it
        // never expires.
        return (curTime - lastUpdateTime) > period;
    }

    public static boolean isLocaCacheMissT(long lastUpdateTime, long curTime) {
        return isLocalTokenMissT(lastUpdateTime, curTime, ConfigConstant.LOCAL_CONFIG_CACHE_TIME);
    }
}

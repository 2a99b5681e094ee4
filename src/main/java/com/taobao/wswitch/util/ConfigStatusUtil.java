/*
 * Tracks which configs are currently being worked on, in one static map shared by all threads from
 * a config key to the time it was last marked. enqueueIfAbsent marks a config and reports whether
 * a fresh mark was already there, and dequeue clears marks. A mark older than ten seconds counts
 * as abandoned and is taken over.
 */
package com.taobao.wswitch.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConfigStatusUtil {

    /**
     * Keys come from EntityHelper.getConfigKey; values are System.currentTimeMillis at the most
     * recent enqueue.
     */
    private final static ConcurrentMap<String, Long> runningConfigs = new ConcurrentHashMap<String, Long>();
    /**
     * Ten seconds in milliseconds; a mark older than this is overwritten as stale.
     */
    private static final long                        TIMEOUT        = 10 * 1000;

    public static void dequeue(String appKey,String configName, String groupName) {
        String configId = EntityHelper.getConfigKey(appKey,configName, groupName);
        // A null key, which an empty config name produces, leaves the map untouched.
        if (!StringUtils.isEmpty(configId)) {
            LogUtil.Logd("ConfigContainer", "[dequeue] configId=" + configId + ", ThreadName=" + Thread.currentThread().getName());
            runningConfigs.remove(configId);

        }
    }

    public static void dequeue(String appKey,String[] cfgNames, String groupName) {
        if (cfgNames == null || cfgNames.length <= 0) {
            return;
        }
        for (String name : cfgNames) {
            dequeue(appKey,name, groupName);
        }
    }

    /**
     * when value timeout, replace it;
     * 
     * @return boolean,if true, put failure
     */
    public static boolean enqueueIfAbsent(String appKey,String configName, String groupName) {
        boolean value = false;
        String configId = EntityHelper.getConfigKey(appKey,configName, groupName);
        if (!StringUtils.isEmpty(configId)) {
            long now = System.currentTimeMillis();
            // put always stores the new time, even when the result will be true, so each call
            // inside the window pushes the timeout forward again.
            Long putResult = runningConfigs.put(configId, now);
            // Example: marked at 1000 and called at 5000 gives 4000 <= 10000, so true; called at
            // 12000 gives 11000, so false, and the caller holds the mark.
            if (putResult != null && now - putResult <= TIMEOUT) {
                LogUtil.Logd("ConfigContainer", "ConfigStatusUtil.enqueueIfAbsent->true ; configId=" + configId + ", ThreadName="
                                                + Thread.currentThread().getName());
                value = true;
            } else {
                LogUtil.Logd("ConfigContainer", 
                		"ConfigStatusUtil.enqueueIfAbsent->false ; configId=" + configId + ", now=" + now + ", putResult:" + putResult + ", timeout:" + TIMEOUT
                                                 + ", [(now - putResult)>timeout]="
                                                 + (putResult != null ? now - putResult > TIMEOUT : true) + ", ThreadName:"
                                                 + Thread.currentThread().getName()); 
            }
        }
        // Also false when the config name is empty, because no key is built.
        return value;
    }

}

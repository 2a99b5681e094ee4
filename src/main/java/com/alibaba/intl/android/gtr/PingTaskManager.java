/*
 * Applies a PingRule. A null or disabled rule calls stopPingTask and returns. An enabled rule with
 * hosts creates one PingTask per host and sends each request immediately.
 */
package com.alibaba.intl.android.gtr;

import java.util.List;

public class PingTaskManager {

    private static final String TAG = "GTR";

    public static void startPingTask(PingRule pingRule) {

        if (pingRule == null) {
            GTRLogger.d(TAG, "Empty rule for startPingTask");
            stopPingTask();
            return;
        }

        if(GTRLogger.isDebug()) {
            GTRLogger.d(TAG, "startPingTask, rule is: " + pingRule);
        }

        try {
            if (!pingRule.isEnable()) {
                stopPingTask();
                GTRLogger.d(TAG, "Ping stopped by server");
                return;
            }

            List<String> hosts = pingRule.getHostsAsList();
            // An enabled rule with no hosts returns without calling stopPingTask.
            if(hosts == null || hosts.size() == 0){
                GTRLogger.d(TAG, "Empty host for amdc type!");
                return;
            }

            for(String host:hosts){
                PingTask task = new PingTask(host, pingRule.getUri());
                task.sendNetworkRequest();
            }
        } catch (Throwable e) {
            GTRLogger.e(TAG, "startPingTask error-->>", e);
        }
    }

    public static void stopPingTask() {

    }

    public static void setDebug(boolean isDebug){
        GTRLogger.setDebug(isDebug);
    }
}

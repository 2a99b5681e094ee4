/*
 * Reports whether the last recorded kill of the process happened within a given number of
 * milliseconds, and can clear that record.
 */
package com.taobao.daldafen.common.notification;

import com.alibaba.icbu.alisupplier.bizbase.base.notification.AliveMonitorMC;

public class AliveEnvMC { //记录进程的存活状态

    public static boolean killed(long maxIntervalTime) {
        long timestamp = AliveMonitorMC.getLastKilledTimestamp();
        // A timestamp of 0 or less counts as never killed; killed24 passes 24*3600*1000 =
        // 86,400,000 ms.
        return timestamp > 0 && System.currentTimeMillis() - timestamp < maxIntervalTime;
    }

    public static void clear() {
        AliveMonitorMC.clear();
    }

    public static boolean killed24() {
        return killed(24 * 3600 * 1000);
    }
}

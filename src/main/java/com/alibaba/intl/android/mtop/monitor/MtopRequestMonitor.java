package com.alibaba.intl.android.mtop.monitor;

import com.alibaba.intl.android.mtop.statistic.MtopStatisticData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the statistics of every finished gateway call to the registered monitors.
 */
public class MtopRequestMonitor {

    public interface MtopResponseMonitor {
        void onResponseReturn(MtopStatisticData statisticData);
    }

    private static final CopyOnWriteArrayList<MtopResponseMonitor> sMonitors = new CopyOnWriteArrayList<>();

    public static void registerMtopResponseMonitor(MtopResponseMonitor monitor) {
        if (monitor != null) {
            sMonitors.addIfAbsent(monitor);
        }
    }

    /**
     * A failing monitor is printed and does not keep the others from their turn.
     */
    public static void notifyResponseReturn(MtopStatisticData statisticData) {
        if (statisticData == null) {
            return;
        }
        for (MtopResponseMonitor monitor : sMonitors) {
            try {
                monitor.onResponseReturn(statisticData);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}

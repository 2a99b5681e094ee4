package com.taobao.android.qthread;

/**
 * Figures of the thread pool: how long tasks waited and ran, which failed or were cancelled, and
 * when a pool ran full. They are written to the log.
 */
public class TaskMonitor {
    private static final String TAG = "TaskMonitor";

    public static class Committer {

        /** @param seconds run time of the task */
        public static void commitTaskExecutedTime(int seconds, String taskName, String groupName, String poolName,
                                                  int waitingLowPriority, int waitingHighPriority) {
            TaskLogger.d(TAG, "executed " + seconds + "s task " + taskName + " group " + groupName + " pool " + poolName
                    + " waiting low " + waitingLowPriority + " high " + waitingHighPriority);
        }

        /** @param seconds time from submit to the end of the run; -1 when the submit time is unknown */
        public static void commitTaskWaitedTime(int seconds, String taskName, String groupName, String poolName,
                                                int waitingLowPriority, int waitingHighPriority) {
            TaskLogger.d(TAG, "waited " + seconds + "s task " + taskName + " group " + groupName + " pool " + poolName
                    + " waiting low " + waitingLowPriority + " high " + waitingHighPriority);
        }

        public static void commitSuccess() {
            TaskLogger.d(TAG, "task succeeded");
        }

        public static void commitFailed(String taskName, String groupName, Throwable error) {
            TaskLogger.e(TAG, "task " + taskName + " of group " + groupName + " failed", error);
        }

        public static void commitCanceledTask(String taskName, String groupName) {
            TaskLogger.d(TAG, "task " + taskName + " of group " + groupName + " cancelled");
        }

        /** @param seconds how long the pool stayed full; hour is the hour of day it started */
        public static void commitPoolFullLoaded(long seconds, int hour, String poolName) {
            TaskLogger.d(TAG, "pool " + poolName + " full for " + seconds + "s at hour " + hour);
        }
    }
}

/*
 * Default task manager settings: four core and maximum threads, 25-second keep-alive, async mode,
 * minor pool enabled.
 */
package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.priority.Priority;

final class Config {
    int mainThreadNiceValue = Priority.getNiceValue(20);
    boolean enableMinorPool = true;
    boolean isAsyncMode = true;
    int coreThreadSize = 4;
    int maxThreadSize = 4;
    long threadKeepAlive = 25 * 1000;

    public Config() {
    }
}

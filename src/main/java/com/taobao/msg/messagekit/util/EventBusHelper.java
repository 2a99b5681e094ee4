/*
 * Lazily builds one shared EventBus backed by the Coordinator's default executor service and
 * returns that instance to every getDefault caller.
 */
package com.taobao.msg.messagekit.util;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.SaturativeExecutor;
import com.taobao.msg.messagekit.eventbus.EventBus;

public class EventBusHelper {
    static {
        ReportUtil.by(-458179646);
    }
    private volatile static EventBus instance;

    public static EventBus getDefault() {
        // Double-checked locking: the volatile field is read once, then rechecked under the lock.
        // The lock is the SaturativeExecutor class object, shared with any other code
        // synchronizing on it.
        EventBus temp = instance;
        if (temp == null) {
            synchronized (SaturativeExecutor.class) {
                temp = instance;
                if (temp == null) {
                    instance = temp = new EventBus(EventBus.builder().executorService(Coordinator.getDefaultExecutorService()));
                }
            }
        }
        return temp;
    }
}

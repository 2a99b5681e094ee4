/*
 * Thread factory that creates BaseThreads with sequential names, placed in a group that hangs off
 * the root thread group. Each thread applies the factory's nice value to itself as soon as it
 * starts running. For serverName "pool", the threads are named "pool# t1", "pool# t2", and so on.
 */
package com.taobao.android.qthread.base;

import android.os.Process;

import androidx.annotation.NonNull;

import com.taobao.android.qthread.debug.Debug;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkFactory implements ThreadFactory {
    private static final ThreadGroup extThreadGroup;
    private String serverName;
    private ThreadGroup threadGroup;
    private int niceValue = 0;

    static {
        // Climbs to the root group, so the shared group is a child of the root rather than of
        // whichever thread first loads this class.
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        while (threadGroup.getParent() != null) {
            threadGroup = threadGroup.getParent();
        }
        extThreadGroup = new ThreadGroup(threadGroup, "");
        // 10 equals Thread.MAX_PRIORITY, so the shared group caps nothing.
        extThreadGroup.setMaxPriority(10);
    }

    private final AtomicInteger mCount = new AtomicInteger(1);

    public WorkFactory(String serverName) {
        // Uses a default nice value of 10. On Android a higher nice value means a lower scheduling
        // priority.
        this(serverName, 10);
    }

    public static ThreadGroup getExtThreadGroup() {
        return extThreadGroup;
    }

    public WorkFactory(String serverName, int niceValue) {
        this(serverName, niceValue, 10);
    }

    public WorkFactory(String serverName, int niceValue, int maxPriority) {
        this.serverName = serverName;
        this.niceValue = niceValue;
        // Only a cap below 10 gets its own child group named serverName. For example, 5 limits
        // those threads' Java priority to 5, while 10 or more reuses the shared group.
        if (maxPriority < 10) {
            threadGroup = new ThreadGroup(extThreadGroup, serverName);
            threadGroup.setMaxPriority(maxPriority);
        } else {
            threadGroup = extThreadGroup;
        }
        Debug.objNewTrace(WorkFactory.class.getSimpleName());
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        Debug.objNewTrace(Thread.class.getSimpleName());
        // The counter starts at 1 and is atomic, so concurrent calls never get the same name
        // suffix.
        BaseThread workThread = new BaseThread(threadGroup, r, serverName + "# t" + mCount.getAndIncrement()) {
            @Override
            public void run() {
                Debug.threadTraceBegin(Thread.currentThread().getName(), serverName);
                Debug.execTraceBegin("pool thread run");
                // Process.setThreadPriority without a tid affects only the calling thread. That is
                // why it runs here, on the new thread, before the task starts.
                Process.setThreadPriority(niceValue);
                super.run();
                Debug.execTraceEnd();
                Debug.threadTraceEnd(Thread.currentThread().getName());
            }
        };
        return workThread;
    }
}

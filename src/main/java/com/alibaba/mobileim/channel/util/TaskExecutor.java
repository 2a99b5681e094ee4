/*
 * One process-wide executor obtained through getInstance; execute takes a Runnable.
 */
package com.alibaba.mobileim.channel.util;

public class TaskExecutor {
    public Object execute(Runnable arg0) { return null; }
    public static com.alibaba.mobileim.channel.util.TaskExecutor getInstance() { return TaskExecutorHolder.INSTANCE; }

    /**
     * The JVM builds this on the first getInstance call, once and thread-safely.
     */
    private static final class TaskExecutorHolder {
        static final TaskExecutor INSTANCE = new TaskExecutor();
    }
}

package com.alibaba.mobileim.utility;

/**
 * Singleton made through the holder class on the first getInstance call. beginTask ignores all its
 * arguments and never runs the runnable.
 */
public class TaskReceiverMgr {
    public void beginTask(int arg0, String arg1, Runnable arg2) {}
    public static com.alibaba.mobileim.utility.TaskReceiverMgr getInstance() { return TaskReceiverMgrHolder.INSTANCE; }

    private static final class TaskReceiverMgrHolder {
        static final TaskReceiverMgr INSTANCE = new TaskReceiverMgr();
    }
}

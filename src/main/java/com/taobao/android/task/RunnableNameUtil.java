package com.taobao.android.task;

/** Names a submitted task for reports. */
final class RunnableNameUtil {
    private RunnableNameUtil() {
    }

    /** The class name of the task, or "null" when there is none. */
    static String getInnerRunnableName(Runnable task) {
        if (task == null) {
            return "null";
        }
        return task.getClass().getName();
    }
}

package com.taobao.android.qthread.task;

/**
 * The status values a task moves through; they only grow. 0 new, 1 waiting in its group, 3
 * running; the end states are 4 done, 5 cancelled and 6 failed or refused.
 */
public final class TaskStatus {
    public static final int DONE = 4;

    private TaskStatus() {
    }

    /** True for done, cancelled and failed. */
    public static boolean isFinished(int status) {
        return status >= DONE;
    }
}

/*
 * Carries a forced nice value, -1000 by default, to the task manager; acquire always allocates a
 * new object and release has an empty body.
 */
package com.taobao.android.qthread.taskmanager;

public class RunningFlag {
    int forceNiceValue = -1000;

    private RunningFlag() {
    }

    public static RunningFlag acquire() {
        return new RunningFlag();
    }

    public static void copy(RunningFlag from, RunningFlag to) {
        if (from != null && to != null) {
            to.forceNiceValue = from.forceNiceValue;
        }
    }

    public void release() {
    }

    public void setForceNiceValue(int forceNiceValue) {
        this.forceNiceValue = forceNiceValue;
    }
}

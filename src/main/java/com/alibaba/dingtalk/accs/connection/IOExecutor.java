/*
 * A placeholder executor: every method has an empty body, so posting, delaying, removing, exiting
 * and shutting down have no effect.
 */
package com.alibaba.dingtalk.accs.connection;

public class IOExecutor {
    protected void doExit() {}
    protected void doPost(Runnable arg0) {}
    protected void doPostDelay(Runnable arg0, long arg1) {}
    protected void doShutdown() {}
    public void remove(Runnable arg0) {}
}

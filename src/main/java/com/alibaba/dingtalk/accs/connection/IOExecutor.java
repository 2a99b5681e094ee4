package com.alibaba.dingtalk.accs.connection;

public class IOExecutor {
    public void doExit() {}
    public void doPost(Runnable arg0) {}
    public void doPostDelay(Runnable arg0, long arg1) {}
    public void doShutdown() {}
    public void remove(Runnable arg0) {}
}

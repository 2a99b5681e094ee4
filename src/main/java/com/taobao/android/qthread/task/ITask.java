// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.task;

public interface ITask {
    String getName();
    int getPriority();
    Runnable getRunnable();
    int getStatus();
    long getTimeOut();
    boolean isCanStop();
    void release();
    void setCanStop(boolean canStop);
    void setName(String name);
    void setPriority(int priority);
    void setRunnable(Runnable runnable);
    void setStatus(int status);
    void setTimeOut(long timeOut);
}

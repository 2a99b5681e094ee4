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
    void setCanStop(boolean arg0);
    void setName(String arg0);
    void setPriority(int arg0);
    void setRunnable(Runnable runnable);
    void setStatus(int arg0);
    void setTimeOut(long arg0);
}

// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.task;

public class ITask {
    private boolean canStop;
    private String name;
    private int priority;
    private Runnable runnable;
    private int status;
    private long timeOut;

    public String getName() {
        return name;
    }
    public int getPriority() {
        return priority;
    }
    public Runnable getRunnable() {
        return runnable;
    }
    public int getStatus() {
        return status;
    }
    public long getTimeOut() {
        return timeOut;
    }
    public boolean isCanStop() {
        return canStop;
    }
    public void release() {}
    public void setCanStop(boolean arg0) { this.canStop = arg0; }
    public void setName(String arg0) { this.name = arg0; }
    public void setPriority(int arg0) { this.priority = arg0; }
    public void setRunnable(Runnable arg0) { this.runnable = arg0; }
    public void setStatus(int arg0) { this.status = arg0; }
    public void setTimeOut(long arg0) { this.timeOut = arg0; }
}

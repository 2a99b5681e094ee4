/*
 * Base ITask holding a runnable plus its name, stop flag, priority, timeout, status and submit
 * time, with instances recycled through a 20-slot pool. acquire reuses or creates an instance and
 * fills it. release calls doReset(true), which restores defaults and returns the object to the
 * pool. setStatus only lets the status rise and calls the onStatusChanged hook on each rise, which
 * subclasses override.
 */
package com.taobao.android.qthread.task;

import androidx.core.util.Pools;

import com.taobao.android.qthread.base.UniqueItem;
import com.taobao.android.qthread.debug.Debug;

public class Task extends UniqueItem implements com.taobao.android.qthread.task.ITask {
    private String name;
    private Runnable runnable;
    private boolean canStop = true;
    private volatile int status = 0;
    private int priority = 200;

    long submitTime;

    //超时时间，默认不设置
    private long timeOut;

    private static Pools.SynchronizedPool<Task> pool = new Pools.SynchronizedPool<Task>(20);
    private static boolean reuse = true;

    public static Task acquire(Runnable runnable, String name, boolean stoppable) {
        Task rb = null;
        if (reuse) {
            rb = pool.acquire();
        }
        if (rb == null) {
            rb = new Task();
        } else {
            Debug.objReUseTrace(Task.class.getSimpleName());
        }
        rb.setName(name);
        rb.setRunnable(runnable);
        rb.setCanStop(stoppable);
        // A recycled instance already has status 0 and a new one starts at 0, so this call never
        // triggers onStatusChanged.
        rb.setStatus(0);
        rb.setUniqueId(System.nanoTime());
        rb.submitTime = System.currentTimeMillis();
        return rb;
    }

    public Task() {
        Debug.objNewTrace(Task.this.getClass().getSimpleName());
        // submitTime is set here for new instances. doReset zeroes it and acquire sets it again
        // for reused instances.
        this.submitTime = System.currentTimeMillis();
    }

    /**
     * The defaults restored here (stoppable, priority 200, no timeout) match a freshly built Task;
     * isFinal false resets without pooling, which lets a subclass manage its own pool.
     */
    public void doReset(boolean isFinal) {
        this.runnable = null;
        this.canStop = true;
        this.name = null;
        this.resetUniqueId();
        this.status = 0;
        this.priority = 200;
        this.submitTime = 0;
        this.timeOut = 0;
        if (isFinal && reuse) {
            pool.release(this);
        }
    }

    @Override
    public final void setStatus(int status) {
        // The status only rises: an equal or lower value is ignored, e.g. after 0 to 2 a later 1
        // changes nothing and fires no hook.
        if (this.status < status) {
            this.status = status;
            Debug.execTraceBegin("BaseTask --onStatusChanged");
            onStatusChanged(status);
            Debug.execTraceEnd();
        }
    }

    public void onStatusChanged(int status) {
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    @Override
    public final Runnable getRunnable() {
        return runnable;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    @Override
    public final long getTimeOut() {
        return timeOut;
    }

    @Override
    public final boolean isCanStop() {
        return canStop;
    }

    @Override
    public final void release() {
        // doReset is dispatched virtually, so a subclass override decides which pool receives the
        // object.
        doReset(true);
    }

    @Override
    public final void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public final void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public String toString() {
        return "[Task] + name " + name
                + " status " + status
                + " priority " + priority;
    }
}

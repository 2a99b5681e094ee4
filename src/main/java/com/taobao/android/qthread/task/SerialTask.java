/*
 * Pooled task variant that carries a one-shot completion callback. acquire takes an instance from
 * a 10-slot pool or creates one, then fills it the way Task.acquire does. setCallBack attaches the
 * callback, and onStatusChanged invokes it once when Task.setStatus reports a finished status.
 * doReset clears the callback and, on final release, returns the instance to this class's own
 * pool.
 */
package com.taobao.android.qthread.task;

import androidx.core.util.Pools;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.debug.Debug;

public class SerialTask extends com.taobao.android.qthread.task.Task {

    private static Pools.SynchronizedPool<SerialTask> pool = new Pools.SynchronizedPool<SerialTask>(10);
    private static boolean reuse = true;
    private CallBack callBack;

    public interface CallBack {
        void onDone();
    }

    public static SerialTask acquire(Runnable runnable, String name, boolean canStop) {
        SerialTask task = null;
        if (reuse) {
            task = pool.acquire();
        }
        if (task == null) {
            task = new SerialTask();
        } else {
            Debug.objReUseTrace(task.getClass().getSimpleName());
        }
        task.setStatus(0);
        task.setName(name);
        task.setCanStop(canStop);
        task.setRunnable(runnable);
        task.setUniqueId(System.nanoTime());
        task.submitTime = System.currentTimeMillis();
        return task;
    }

    @Override
    public void doReset(boolean isFinal) {
        // Passes false so the base reset does not also put this object into Task's pool; only the
        // release below returns it, and only to the SerialTask pool.
        super.doReset(false);
        this.callBack = null;
        if (isFinal && reuse) {
            pool.release(this);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        if (callBack != null) {
            if (TaskStatus.isFinished(status)) {
                if (Debug.DEBUG) {
                    TaskLogger.d("SerialTask", "SerialTask -- onDone " + this);
                }
                Debug.execTraceBegin("SerialTask --onDone");
                callBack.onDone();

                Debug.execTraceEnd();
                callBack = null;
            }
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}

package com.alibaba.android.sourcingbase.framework.loader;

import android.nirvana.core.task.annotation.StartupTask;
import android.nirvana.core.task.annotation.StartupTaskFlowEnum;
import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Description:
 * Task
 * 启动任务：在所有前驱任务完成后执行 run()，完成后通知后继任务。
 * A task's name, task flow, process mode and priority come from its @StartupTask annotation
 * unless a subclass answers them itself. A task blocking the startup runs on the handler's
 * thread, any other one on the executor.
 */
public abstract class Task implements Runnable {

    public static final String GROUP_BASE = "BASE";
    public static final String GROUP_BUSINESS = StartupTaskFlowEnum.BUSINESS.name();
    public static final String GROUP_BUSINESS_ASYNC = StartupTaskFlowEnum.BUSINESS_ASYNC.name();

    /** 0 waiting, 1 running, 2 finished. */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_FINISHED = 2;

    public interface OnTaskStartListener {
        void onTaskStart(String taskName);
    }

    public interface OnTaskFinishListener {
        void onTaskFinish(String taskName);
    }

    protected String mName;
    protected TaskMonitor mTaskMonitor;

    private volatile int mState = STATE_IDLE;
    private final List<Task> mSuccessors = new ArrayList<>();
    private final List<OnTaskFinishListener> mFinishListeners = new ArrayList<>();
    private OnTaskStartListener mStartListener;
    private int mUnfinishedPredecessors;

    /** Set by a registrar in place of the StartupTask annotation; null or -1 while unset. */
    private String mTaskFlowName;
    private int mProcessMode = -1;
    private int mExecutePriority = -1;
    private Boolean mBlockStartup;
    private boolean mInUiThread;
    private boolean mCrashWhenException;

    public Task() {
        StartupTask annotation = getClass().getAnnotation(StartupTask.class);
        mName = annotation != null && !annotation.name().isEmpty() ? annotation.name() : getClass().getSimpleName();
    }

    public Task(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Task setName(String name) {
        mName = name;
        return this;
    }

    public Task setTaskFlowName(String taskFlowName) {
        mTaskFlowName = taskFlowName;
        return this;
    }

    public Task setProcessMode(int processMode) {
        mProcessMode = processMode;
        return this;
    }

    public Task setExecutePriority(int executePriority) {
        mExecutePriority = executePriority;
        return this;
    }

    public Task setIsBlockStartup(boolean blockStartup) {
        mBlockStartup = blockStartup;
        return this;
    }

    /** A task in the UI thread runs on the handler's thread even when it does not block the startup. */
    public Task setIsInUiThread(boolean inUiThread) {
        mInUiThread = inUiThread;
        return this;
    }

    /** A task that crashes when an exception is thrown rethrows it after the monitor has it. */
    public Task setCrashWhenException(boolean crashWhenException) {
        mCrashWhenException = crashWhenException;
        return this;
    }

    public String getTaskFlowName() {
        if (mTaskFlowName != null) {
            return mTaskFlowName;
        }
        StartupTask annotation = getClass().getAnnotation(StartupTask.class);
        return annotation != null ? annotation.taskFlow().name() : GROUP_BUSINESS;
    }

    public int getProcessMode() {
        if (mProcessMode >= 0) {
            return mProcessMode;
        }
        StartupTask annotation = getClass().getAnnotation(StartupTask.class);
        return annotation != null ? annotation.processMode() : 0;
    }

    /** Names of the processes the task runs in besides those of its process mode; none here. */
    public String[] getCustomProcessNames() {
        return null;
    }

    public int getExecutePriority() {
        if (mExecutePriority >= 0) {
            return mExecutePriority;
        }
        StartupTask annotation = getClass().getAnnotation(StartupTask.class);
        return annotation != null ? annotation.priority() : 0;
    }

    public String[] getPredecessorTaskNames() {
        return null;
    }

    public boolean isBlockStartup() {
        if (mBlockStartup != null) {
            return mBlockStartup;
        }
        return GROUP_BUSINESS.equals(getTaskFlowName()) || GROUP_BASE.equals(getTaskFlowName());
    }

    public boolean needTiming() {
        return true;
    }

    public boolean canTracing() {
        return true;
    }

    public void setOnTaskStartListener(OnTaskStartListener listener) {
        mStartListener = listener;
    }

    public synchronized void addOnTaskFinishListener(OnTaskFinishListener listener) {
        mFinishListeners.add(listener);
    }

    /** The successor starts only after this task and its other predecessors have finished. */
    public synchronized void addSuccessor(Task successor) {
        if (successor == this) {
            return;
        }
        mSuccessors.add(successor);
        synchronized (successor) {
            successor.mUnfinishedPredecessors++;
        }
    }

    protected void switchState(int state) {
        mState = state;
    }

    /**
     * Runs the task, then notifies its successors. A failure is recorded with the task monitor
     * and does not stop the successors.
     */
    public void start(final Handler handler, final ExecutorService executor) {
        if (mState != STATE_IDLE) {
            return;
        }
        switchState(STATE_RUNNING);
        if (mStartListener != null) {
            mStartListener.onTaskStart(mName);
        }
        Runnable body = () -> {
            long start = SystemClock.elapsedRealtime();
            try {
                run();
            } catch (Throwable t) {
                if (mTaskMonitor != null) {
                    mTaskMonitor.recordTaskException(mName, t);
                }
                if (mCrashWhenException) {
                    throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
                }
            }
            if (needTiming() && mTaskMonitor != null) {
                mTaskMonitor.record(mName, SystemClock.elapsedRealtime() - start);
            }
            notifyFinished(handler, executor);
        };
        if (isBlockStartup() || mInUiThread || executor == null) {
            if (handler != null && handler.getLooper().getThread() != Thread.currentThread()) {
                handler.post(body);
            } else {
                body.run();
            }
        } else {
            executor.execute(body);
        }
    }

    /**
     * Marks the task finished, tells its listeners, and starts each successor whose predecessors
     * have all finished.
     */
    public void notifyFinished(Handler handler, ExecutorService executor) {
        switchState(STATE_FINISHED);
        List<OnTaskFinishListener> listeners;
        List<Task> successors;
        synchronized (this) {
            listeners = new ArrayList<>(mFinishListeners);
            successors = new ArrayList<>(mSuccessors);
        }
        for (OnTaskFinishListener listener : listeners) {
            listener.onTaskFinish(mName);
        }
        for (Task successor : successors) {
            boolean ready;
            synchronized (successor) {
                successor.mUnfinishedPredecessors--;
                ready = successor.mUnfinishedPredecessors <= 0;
            }
            if (ready) {
                successor.start(handler, executor);
            }
        }
    }

    /** Drops the links to other tasks and listeners once the task is done. */
    public synchronized void recycle() {
        mSuccessors.clear();
        mFinishListeners.clear();
        mStartListener = null;
    }
}

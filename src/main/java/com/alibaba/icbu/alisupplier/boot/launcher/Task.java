/*
 * Runs a graph of boot tasks. Each edge made by addPredecessor raises the successor's pending
 * count, and finish() lowers it for every successor, so the last predecessor to finish calls the
 * successor's start() on its own thread. start() waits out any delay on the main handler, then
 * runs on the UI thread or queues a PriorityRunnable on one of two lazily made static executors.
 * execute() runs the work, times it into BootTaskRecordSet, then calls finish(), which runs the
 * finish listeners before notifying successors. The main handler, both executors and the sequence
 * counter are shared by all tasks.
 */
package com.alibaba.icbu.alisupplier.boot.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 启动任务：A boot task that QnLauncher runs at its start point, once every task it comes after
 * has finished. It runs on the UI thread or on the launcher's threads (a shared pool ordered by
 * execute priority, lowest first; tasks that reuse a thread share one serial thread), after its
 * delay. A failing task is logged and still lets the tasks after it run.
 */
public abstract class Task implements Runnable {
    private static final String TAG = "QnLauncher";

    /**
     * Used both for delays and for handing UI tasks to the main thread, so even a pool task's
     * delay is timed on the main looper.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Numbers each queued task so that tasks of equal priority leave the queue in the order they
     * were submitted.
     */
    private static final AtomicLong sSequence = new AtomicLong();
    private static ThreadPoolExecutor sPool;
    private static ThreadPoolExecutor sReuseThread;

    protected boolean mIsInUiThread = false;
    /**
     * Applied only when the task runs off the UI thread.
     */
    protected int mThreadPriority = Process.THREAD_PRIORITY_BACKGROUND;

    protected final String mName;
    private final int mStartPoint;
    private int mExecutePriority = 0;
    private boolean mReuseThread = false;
    private int mDelayMillisecond = 0;

    private final List<Task> mSuccessors = new ArrayList<>();
    /**
     * start() returns early while this is above zero; addPredecessor adds one per distinct
     * predecessor.
     */
    private final AtomicInteger mPendingPredecessors = new AtomicInteger();
    private final List<Runnable> mFinishListeners = new ArrayList<>();
    /**
     * Volatile, because isFinished() may read it from a thread other than the one that ran the
     * task.
     */
    private volatile boolean mFinished = false;

    public Task(String name, int startPoint) {
        mName = name;
        mStartPoint = startPoint;
    }

    /**
     * The task's work.
     */
    @Override
    public abstract void run();

    public String getName() {
        return mName;
    }

    public int getStartPoint() {
        return mStartPoint;
    }

    public void setIsInUiThread(boolean isInUiThread) {
        mIsInUiThread = isInUiThread;
    }

    /**
     * Lower values run first when tasks wait for a thread.
     */
    public void setExecutePriority(int executePriority) {
        mExecutePriority = executePriority;
    }

    /**
     * Runs on the launcher's one shared serial thread instead of a pool thread.
     */
    public void setReuseThread(boolean reuseThread) {
        mReuseThread = reuseThread;
    }

    /**
     * Waits this long after it may start before running.
     */
    public void setDelaymillisecond(int delayMillisecond) {
        mDelayMillisecond = delayMillisecond;
    }

    /**
     * This task starts only after predecessor has finished.
     */
    void addPredecessor(Task predecessor) {
        // Null and self edges are ignored, as is an edge that already exists, so the pending count
        // matches the successor lists exactly.
        if (predecessor == null || predecessor == this) {
            return;
        }
        synchronized (predecessor.mSuccessors) {
            if (predecessor.mSuccessors.contains(this)) {
                return;
            }
            predecessor.mSuccessors.add(this);
        }
        mPendingPredecessors.incrementAndGet();
    }

    void addOnFinishListener(Runnable listener) {
        synchronized (mFinishListeners) {
            mFinishListeners.add(listener);
        }
    }

    /**
     * Called by a predecessor when it finishes; the last one starts this task.
     */
    private void onPredecessorFinished() {
        // With two predecessors the count goes 2, then 1, then 0, and the second one to finish
        // starts this task on its own thread.
        if (mPendingPredecessors.decrementAndGet() <= 0) {
            start();
        }
    }

    /**
     * Starts the task, or leaves it waiting while predecessors are unfinished.
     */
    void start() {
        if (mPendingPredecessors.get() > 0) {
            return;
        }
        // The delay is zeroed before posting, so the re-entry into start() goes on to run the task
        // instead of waiting again.
        if (mDelayMillisecond > 0) {
            final int delay = mDelayMillisecond;
            mDelayMillisecond = 0;
            sMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            }, delay);
            return;
        }
        if (mIsInUiThread) {
            // Already on the main thread, the task runs inline; otherwise it is posted to run
            // there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                execute();
            } else {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        execute();
                    }
                });
            }
        } else {
            // Wrapped so that the PriorityBlockingQueue can order it by execute priority.
            executor().execute(new PriorityRunnable(this));
        }
    }

    private ThreadPoolExecutor executor() {
        synchronized (Task.class) {
            if (mReuseThread) {
                if (sReuseThread == null) {
                    // One thread, so tasks that reuse a thread run one at a time in queue order.
                    sReuseThread = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                            new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("QnLauncher-reuse"));
                    sReuseThread.allowCoreThreadTimeOut(true);
                }
                return sReuseThread;
            }
            if (sPool == null) {
                // Clamped to 2 to 4 threads: 1 CPU gives 2, 3 give 3, 8 give 4. Priority order
                // only affects queued tasks; while fewer than that many threads exist, each
                // submission starts a new thread at once.
                int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
                sPool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                        new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("QnLauncher-pool"));
                // Idle threads end after 30 seconds, so neither pool keeps threads alive after the
                // boot.
                sPool.allowCoreThreadTimeOut(true);
            }
            return sPool;
        }
    }

    private void execute() {
        long start = SystemClock.uptimeMillis();
        // The UI thread's priority is never changed.
        if (!mIsInUiThread) {
            try {
                Process.setThreadPriority(mThreadPriority);
            } catch (Throwable ignore) {
                // keep the thread's priority
            }
        }
        // Catching Throwable means a failure is still recorded and still releases the successors.
        try {
            run();
        } catch (Throwable t) {
            Log.e(TAG, "task " + mName + " failed", t);
        }
        // Measures only run(), not the time spent queued or delayed.
        long cost = SystemClock.uptimeMillis() - start;
        HashMap<String, String> record = new HashMap<>();
        record.put("taskName", mName);
        record.put("threadName", Thread.currentThread().getName());
        record.put("costTime", String.valueOf(cost));
        record.put("startPoint", String.valueOf(mStartPoint));
        BootTaskRecordSet.getInstance().addRecord(record);
        finish();
    }

    private void finish() {
        // Set before listeners run, so they already see the task as finished.
        mFinished = true;
        List<Runnable> listeners;
        synchronized (mFinishListeners) {
            // Copied under the lock and run outside it, so a listener can add listeners without a
            // ConcurrentModificationException.
            listeners = new ArrayList<>(mFinishListeners);
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
        List<Task> successors;
        synchronized (mSuccessors) {
            successors = new ArrayList<>(mSuccessors);
        }
        // Each successor is notified on this thread, so its start(), and even its run() if it is a
        // UI task on the main thread, can happen inline here.
        for (Task successor : successors) {
            successor.onPredecessorFinished();
        }
    }

    boolean isFinished() {
        return mFinished;
    }

    private static class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        private final Task mTask;
        /**
         * Taken when start() builds the wrapper, which is when the task is submitted.
         */
        private final long mSequence = sSequence.incrementAndGet();

        PriorityRunnable(Task task) {
            mTask = task;
        }

        @Override
        public void run() {
            mTask.execute();
        }

        @Override
        public int compareTo(PriorityRunnable other) {
            if (mTask.mExecutePriority != other.mTask.mExecutePriority) {
                // Compared directly, not by subtraction, so extreme values cannot overflow; -1
                // runs before 5, and equal priorities fall back to the sequence.
                return mTask.mExecutePriority < other.mTask.mExecutePriority ? -1 : 1;
            }
            return Long.compare(mSequence, other.mSequence);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String mPrefix;
        private final AtomicInteger mCount = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            mPrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbered from 1 for each factory, for example "QnLauncher-pool-1".
            Thread thread = new Thread(r, mPrefix + "-" + mCount.incrementAndGet());
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    }
}

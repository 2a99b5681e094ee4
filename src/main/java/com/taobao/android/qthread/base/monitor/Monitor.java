/*
 * Keeps a list of MonitorObj under one lock and runs a single background thread while the list is
 * non-empty. Each period the thread calls collect() on every entry and removes those that return
 * true. addObj starts the thread when the list goes from empty to one entry. The thread ends when
 * doCollect finds the list empty, or when removeObj empties it and stop() clears working and wakes
 * the waiting thread.
 */
package com.taobao.android.qthread.base.monitor;

import android.os.Process;

import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.priority.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class Monitor {
    private List<MonitorObj> poolExecutorList;
    private AtomicBoolean working;
    private long COLLECT_PERIOD_SECOND;
    private ReentrantLock lock;
    private Condition condition;
    private Thread monitorThread;

    public Monitor(long collect_period_second) {
        working = new AtomicBoolean(false);
        poolExecutorList = new ArrayList<>(2);
        COLLECT_PERIOD_SECOND = collect_period_second;
        lock = new ReentrantLock();
        condition = lock.newCondition();
        Debug.objNewTrace(Monitor.class.getSimpleName());
    }

    private boolean doCollect() {
        boolean needContinue = true;
        try {
            lock.lock();
            // A thread that is no longer the current monitorThread gets false and exits. This
            // happens to an older thread still waiting after stop() when start() has since created
            // a new one.
            if (Thread.currentThread() != monitorThread) {
                return false;
            }
            int size = poolExecutorList.size();
            // Walking from the end means removing an entry never shifts the entries still to be
            // visited.
            for (int index = size - 1; index >= 0; --index) {
                MonitorObj obj = poolExecutorList.get(index);
                // An exception from collect() is caught below. It ends this pass early but leaves
                // needContinue true, so collection resumes next period.
                if (obj.collect()) {
                    poolExecutorList.remove(obj);
                }
            }
            // Clearing working and monitorThread under the lock lets a later addObj start a fresh
            // thread.
            if (poolExecutorList.size() == 0) {
                needContinue = false;
                working.set(false);
                monitorThread = null;
            }
        } catch (Exception e){
        } finally {
            lock.unlock();
        }
        return needContinue;
    }

    private void start() {
        Debug.execTraceBegin("Thread pool Monitor --start");
        lock.lock();
        try {
        // The compare-and-set lets only one monitor thread be created while working is true.
        if (working.compareAndSet(false, true)) {
            Thread thread = new Thread("Thread pool Monitor") {
                @Override
                public void run() {
                    String threadName = Thread.currentThread().getName();
                    Debug.threadTraceBegin(threadName, "");
                    Debug.threadTrace(threadName, "", "", Process.getThreadPriority(Process.myTid()));
                    Process.setThreadPriority(Priority.getNiceValue(380));
                    while (working.get()) {
                        if (!doCollect()) {
                            break;
                        }
                        try {
                            lock.lock();
                            // Converts seconds to nanoseconds, so a period of 30 waits
                            // 30,000,000,000 ns. A signal from wake() ends the wait early, and the
                            // loop then checks working again.
                            condition.awaitNanos(COLLECT_PERIOD_SECOND * 1000 * 1000 * 1000);
                        } catch (Exception e) {
                        } finally {
                            lock.unlock();
                        }
                    }
                    Debug.threadTraceEnd(threadName);
                }
            };
            monitorThread = thread;
            thread.start();
        }
        } finally {
            lock.unlock();
        }
        Debug.execTraceEnd();
    }

    private void stop() {
        // Signals only if the list is still empty and a monitor thread was marked working. The
        // loop then sees working false and exits.
        lock.lock();
        try {
            if (poolExecutorList.isEmpty() && working.compareAndSet(true, false)) {
                wake();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The lock is reentrant, so stop() can call this while it already holds the lock.
     */
    private void wake() {
        try {
            lock.lock();
            condition.signal();
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    public void addObj(MonitorObj executorObj) {
        boolean needStart = false;
        try {
            lock.lock();
            poolExecutorList.add(executorObj);
            // A size of 1 means the list was just empty. start() runs after the unlock and takes
            // the lock again itself.
            if (poolExecutorList.size() == 1) {
                needStart = true;
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }

        if (needStart) {
            start();
        }

    }

    public void removeObj(MonitorObj executorObj) {
        boolean needStop = false;
        try {
            lock.lock();
            poolExecutorList.remove(executorObj);
            // Stopping only when the list becomes empty leaves the thread running while any entry
            // remains.
            if (poolExecutorList.size() == 0) {
                needStop = true;
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        if (needStop) {
            stop();
        }
    }
}

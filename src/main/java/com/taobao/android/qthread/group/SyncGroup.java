/*
 * Wraps each group operation in an optional ReentrantLock. With sync off, the abstract do-method
 * is called directly; with sync on, the call runs between lock and unlock. setSync(true) creates a
 * fresh lock. release drops the lock and the flag before calling doReset(true), so a pooled group
 * stays unlocked until setSync is called again.
 */
package com.taobao.android.qthread.group;

import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;

import java.util.concurrent.locks.ReentrantLock;

abstract class SyncGroup implements IGroup {


    private ReentrantLock reentrantLock;
    private boolean sync = false;

    public SyncGroup() {
        Debug.objNewTrace(getClass().getSimpleName());
    }

    @Override
    public final boolean add(ITask task) {
        if (!sync) {
            return doAdd(task);
        }
        // The local copy keeps lock and unlock on the same object even if release nulls the field
        // during the call.
        final ReentrantLock lock = reentrantLock;
        lock.lock();
        try {
            return doAdd(task);
        } finally {
            lock.unlock();
        }
    }


    public abstract boolean doAdd(ITask task);

    public abstract void doDelete(IDeleteFilter filter);

    public abstract int doGetCount();

    public abstract boolean doIsEmpty();

    public abstract ITask doPop();

    public abstract void doReset(boolean toPool);

    @Override
    public final int getCount() {
        if (!sync) {
            return doGetCount();
        }
        final ReentrantLock lock = reentrantLock;
        lock.lock();
        try {
            return doGetCount();
        } finally {
            lock.unlock();
        }
    }


    @Override
    public final boolean isEmpty() {
        if (!sync) {
            return doIsEmpty();
        }
        final ReentrantLock lock = reentrantLock;
        lock.lock();
        try {
            // If doIsEmpty throws while the lock is held, the exception is swallowed and the group
            // reports itself empty.
            return doIsEmpty();
        } catch (Exception e) {

        } finally {
            lock.unlock();
        }

        return true;
    }

    @Override
    public final ITask pop() {
        if (!sync) {
            return doPop();
        }

        final ReentrantLock lock = reentrantLock;
        lock.lock();
        try {
            return doPop();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void delete(IDeleteFilter filter) {
        if (!sync) {
            doDelete(filter);
        } else {
            final ReentrantLock lock = reentrantLock;
            lock.lock();
            try {
                // With the lock held, an exception from doDelete is swallowed; without sync it
                // reaches the caller.
                doDelete(filter);
            } catch (Exception e) {

            } finally {
                lock.unlock();
            }
        }

    }

    //主动释放el 最好设置为null让其加入gc管理
    @Override
    public final void release() {
        reentrantLock = null;
        sync = false;
        doReset(true);

    }

    public final void setSync(boolean sync) {
        this.sync = sync;
        if (sync) {
            reentrantLock = new ReentrantLock();
        }
    }
}

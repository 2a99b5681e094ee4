/*
 * Wraps a running-task queue's add, remove and two cancel operations in an optional ReentrantLock
 * chosen through setSync. The real work is delegated to the abstract do* hooks that a subclass
 * implements. With sync off, the hooks run directly and any exception reaches the caller. With
 * sync on, each call holds the lock, and an exception becomes a false result.
 */
package com.taobao.android.qthread.queue;

import com.taobao.android.qthread.task.SubmitTask;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 加了互斥锁机制的执行任务队列 方便调度多线程并发
 */
abstract class SyncRunningQueue implements IRunningQueue {

	private boolean sync;
	private ReentrantLock reentrantLock;

	public boolean isSync() {
		return sync;
	}

	/**
	 * The lock is created only when sync is turned on, so this must run before any locked call.
	 * RunningTaskQueue does this in its constructor.
	 */
	public void setSync(boolean sync) {
		this.sync = sync;
		if (sync) {
			reentrantLock = new ReentrantLock();
		}
	}

	@Override
	public boolean add(SubmitTask submitTask) {
		if (!sync) {
			return doAdd(submitTask);
		} else {
			try {
				reentrantLock.lock();
				return doAdd(submitTask);
			} catch (Exception e) {
				return false;
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	/**
	 * 删除某个指定任务
	 */
	@Override
	public boolean remove(SubmitTask submitTask) {
		if (!sync) {
			return doRemove(submitTask);
		} else {
			try {
				reentrantLock.lock();
				return doRemove(submitTask);
			} catch (Exception e) {
				return false;
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	/**
	 * 取消某一分组任务
	 */
	@Override
	public boolean cancel(String gpName, boolean force) {
		if (!sync) {
			return doCancel(gpName, force);
		} else {
			try {
				reentrantLock.lock();
				return doCancel(gpName, force);
			} catch (Exception e) {
				return false;
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	/**
	 * 取消某一个任务
	 */
	@Override
	public boolean cancel(String taskName, String gpName, boolean force) {
		if (!sync) {
			return doCancel(taskName, gpName, force);
		} else {
			try {
				reentrantLock.lock();
				return doCancel(taskName, gpName, force);
			} catch (Exception e) {
				return false;
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	/**
	 * 子类具体处理添加OR 删除
	 */
	public abstract boolean doAdd(SubmitTask submitTask);

	public abstract boolean doRemove(SubmitTask submitTask);

	public abstract boolean doCancel(String gpName, boolean force);

	public abstract boolean doCancel(String taskName, String gpName, boolean force);

}

/*
 * Gives the waiting-task queue the same optional locking scheme as the running queue. Every public
 * operation is final and either calls its abstract do* hook directly or, once setSync(true) has
 * created the lock, calls it while holding that lock, so a subclass writes only the unlocked
 * logic. Without the lock, exceptions from a hook reach the caller. With it, they are caught and
 * turned into a fallback result: null for add and both pops, false for both removes, -1 for size,
 * and nothing for a priority change.
 */
package com.taobao.android.qthread.queue;

import android.util.Pair;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.task.ITask;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 加了互斥锁机制的等待任务队列 方便调度多线程并发
 */
abstract class SyncWaitingQueue implements IWaitingQueue {

	private boolean sync;
	private ReentrantLock reentrantLock;

	public boolean isSync() {
		return sync;
	}

	/**
	 * Must run before the first locked call, because reentrantLock stays null until sync is turned
	 * on.
	 */
	public void setSync(boolean sync) {
		this.sync = sync;
		if (sync) {
			reentrantLock = new ReentrantLock();
		}
	}

	@Override
	public final ITask add(Option option) {
		if (!sync) {
			return doAdd(option);
		} else {
			try {
				reentrantLock.lock();
				return doAdd(option);
			} catch (Exception e) {
				return null;
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	/**
	 * 修改任务组的优先级
	 *
	 * @param gpName
	 * @param priorityOffet
	 */
	@Override
	public final void modifyPriority(String gpName, int priorityOffet) {
		if (!sync) {
			doModifyPriority(gpName, priorityOffet);
		} else {
			try {
				reentrantLock.lock();
				doModifyPriority(gpName, priorityOffet);
			} catch (Exception e) {
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	@Override
	public final Pair<String, ITask> pop() {
		if (!sync) {
			return doPop();
		} else {
			try {
				reentrantLock.lock();
				return doPop();
			} catch (Exception e) {
				return null;
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	/**
	 * Same as pop, but the hook gets a priority limit. WaitingTaskQueue takes only from groups
	 * whose current priority is not above it.
	 */
	@Override
	public final Pair<String, ITask> pop(int priority) {
		if (!sync) {
			return doPop(priority);
		} else {
			try {
				reentrantLock.lock();
				return doPop(priority);
			} catch (Exception e) {
				return null;
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	@Override
	public final boolean remove(String gpName, boolean force) {
		if (!sync) {
			return doRemove(gpName, force);
		} else {
			try {
				reentrantLock.lock();
				return doRemove(gpName, force);
			} catch (Exception e) {
				return false;
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	@Override
	public final boolean remove(String taskName, String gpName, boolean force) {
		if (!sync) {
			return doRemove(taskName, gpName, force);
		} else {
			try {
				reentrantLock.lock();
				return doRemove(taskName, gpName, force);
			} catch (Exception e) {
				return false;
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	@Override
	public final int size(int priority) {
		if (!sync) {
			return doCountSize(priority);
		} else {
			try {
				reentrantLock.lock();
				return doCountSize(priority);
			} catch (Exception e) {
				// Under the lock, -1 marks a failure instead of a count.
				return -1;
			} finally {
				reentrantLock.unlock();
			}
		}
	}


	/**
	 * 子类具体处理添加OR 删除 取出消息 等
	 *
	 * @param option
	 */
	public abstract ITask doAdd(Option option);

	/**
	 * 外部可以手动设置某个任务分组的优先级
	 *
	 * @param gpName
	 * @param offsetPriority
	 */
	public abstract void doModifyPriority(String gpName, int offsetPriority);

	/**
	 * 取出一个任务分组，及从该分组中取出最先的一个任务
	 */
	public abstract Pair<String, ITask> doPop();

	/**
	 * 取出允许特定级别的任务
	 *
	 * @param priority
	 */
	public abstract Pair<String, ITask> doPop(int priority);

	/**
	 * 删除某个任务分组
	 *
	 * @param gpName
	 */
	public abstract boolean doRemove(String gpName, boolean force);

	/**
	 * 删除某个任务
	 *
	 * @param gPName
	 * @param name
	 */
	public abstract boolean doRemove(String name, String gPName, boolean force);

	/**
	 * 计算优先级数值不大于指定值的任务数量
	 *
	 * @param priority
	 * @return 指定级别队列任务数量
	 */
	public abstract int doCountSize(int priority);
}

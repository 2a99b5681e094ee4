/*
 * Runs the tasks of a group one at a time, in the order they were added. Popping a task installs
 * this group as its callback and closes the pop gate until onDone reopens it. A group released
 * while its task still runs is parked in a name-keyed cache rather than cleared. acquire with the
 * same name then returns that group, so later tasks keep waiting behind the running one.
 */
package com.taobao.android.qthread.group;

import androidx.core.util.Pools;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.SerialTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SerialGroup extends AbsSimpleGroup implements SerialTask.CallBack {


    /**
     * Pool with two stores under one lock: a name-keyed map of groups still running a task, and a
     * fixed-size stack of idle groups. acquire with a key checks the map first and removes the
     * entry, so each cached group goes to at most one caller.
     */
    public static class LocalSynchronizedPools implements Pools.Pool<SerialGroup> {

        private final Object lock;
        private final SerialGroup[] mPool;
        private int mPoolSize;

        private HashMap<String, SerialGroup> cache;

        public LocalSynchronizedPools(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            lock = new Object();
            cache = new HashMap<>(10);
            mPool = new SerialGroup[maxPoolSize];
        }

        /**
         * Takes from the top of the stack and clears that slot, so the array keeps no reference to
         * an instance that has been handed out.
         */
        private SerialGroup getFromPool() {
            SerialGroup instance = null;
            if (mPoolSize > 0) {
                final int lastPooledIndex = mPoolSize - 1;
                instance = mPool[lastPooledIndex];
                mPool[lastPooledIndex] = null;
                mPoolSize--;
            }
            return instance;
        }

        private boolean isInPool(SerialGroup instance) {
            for (int i = 0; i < mPoolSize; i++) {
                if (mPool[i] == instance) {
                    return true;
                }
            }
            return false;
        }

        private boolean putInCache(String key, SerialGroup instance) {
            cache.put(key, instance);
            return true;
        }

        /**
         * Refuses an instance already pooled, found by identity, and returns false when every slot
         * is full; such an instance is simply not kept.
         */
        private boolean putInPool(SerialGroup instance) {
            if (isInPool(instance)) {
                return false;
            }

            if (mPoolSize < mPool.length) {
                mPool[mPoolSize] = instance;
                mPoolSize++;
                return true;
            }
            return false;
        }

        public boolean cache(String key, SerialGroup instance) {
            synchronized (lock) {
                return putInCache(key, instance);
            }
        }

        public void cancelCache(String key) {
            synchronized (lock) {
                cache.remove(key);
            }
        }

        public SerialGroup acquire(String key) {
            synchronized (lock) {
                SerialGroup ret = cache.remove(key);
                if (ret != null) {
                    return ret;
                }
                return getFromPool();
            }
        }

        @Override
        public boolean release(SerialGroup instance) {
            synchronized (lock) {
                return putInPool(instance);
            }
        }

        @Override
        public SerialGroup acquire() {
            synchronized (lock) {
                return getFromPool();
            }
        }
    }

    private static LocalSynchronizedPools pool = new LocalSynchronizedPools(10);
    private static boolean reuse = true;

    public static SerialGroup acquire(String name, boolean sync) {
        SerialGroup g = null;
        if (reuse) {
            g = pool.acquire(name);
        }
        if (g == null) {
            g = new SerialGroup();
        } else {
            Debug.objReUseTrace(SerialGroup.class.getSimpleName());
        }
        // Cleared on every acquire so that a group taken back out of the cache is not released
        // again when its running task finishes.
        g.releasedInCache = false;
        g.setName(name);
        g.setSync(sync);
        return g;
    }

    private LinkedList<ITask> linkedList = new LinkedList<>();

    private AtomicBoolean canPop = new AtomicBoolean(true);
    private volatile boolean releasedInCache = false;

    /**
     * The cast holds because canAdd admits only SerialTask instances; once canPop is false, doPop
     * returns null until the task calls onDone.
     */
    @Override
    public void afterPopTask(ITask task, int priority) {
        ((SerialTask) task).setCallBack(this);
        canPop.set(false);
    }

    @Override
    public void beforeAddTask(ITask task, int priority) {

    }

    @Override
    public void afterAddTask(ITask task, int priority) {

    }

    @Override
    public boolean canAdd(ITask task) {
        return task instanceof SerialTask;
    }

    @Override
    public boolean canPopTask(int priority) {
        return canPop.get();
    }

    @Override
    public void doAddTask(ITask task) {
        // Adding at the head while the base class pops from the tail gives first-in, first-out
        // order: after adding A and then B the list is [B, A], and A at index 1 pops first.
        linkedList.addFirst(task);
        if (Debug.DEBUG) {
            TaskLogger.d("SerialGroup", "sGp" + getName() + " -- doAddTask -- " + task + " size " + linkedList.size());
        }
    }

    @Override
    public int doGetCount() {
        if (Debug.DEBUG) {
            TaskLogger.d("SerialGroup", "sGp" + getName() + " -- doGetCount -- " + linkedList.size());
        }
        return linkedList.size();
    }

    @Override
    public ITask doGetTask(int index) {
        return linkedList.get(index);
    }

    @Override
    public boolean doIsEmpty() {
        if (Debug.DEBUG) {
            TaskLogger.d("SerialGroup", "sGp" + getName() + " -- doIsEmpty -- " + (linkedList.size() == 0));
        }
        return linkedList.size() == 0;
    }

    @Override
    public ITask doRemoveTask(int index) {
        if (Debug.DEBUG) {
            TaskLogger.d("SerialGroup", "sGp" + getName() + " -- doRemoveTask -- " + linkedList.size());
        }
        return linkedList.remove(index);
    }

    @Override
    public void doReset(boolean toPool) {
        if (Debug.DEBUG) {
            TaskLogger.d("SerialGroup", "sGp" + getName() + " -- doReset --");
        }
        // While a popped task still runs, the group is not emptied. It is flagged and cached under
        // its name with its queue and closed gate intact, and onDone finishes the release later.
        if (canPop.get()) {
            super.doReset(false);
            linkedList.clear();
            if (toPool && reuse) {
                pool.release(this);
            }
        } else {
            releasedInCache = true;
            if (toPool && reuse) {
                pool.cache(getName(), this);
            }
        }

    }

    @Override
    public int getNextTaskPriority() {
        int priority = 200;
        int size = linkedList.size();
        if (size == 0) {
            return priority;
        } else {
            int index = size - 1;

            return linkedList.get(index).getPriority();
        }
    }

    @Override
    public void onTaskRemoved(ITask task) {

    }

    @Override
    public void onDone() {
        if (Debug.DEBUG) {
            TaskLogger.d("SerialGroup", "sGp" + getName() + " -- onDone -- " + (linkedList.size() == 0));
        }
        canPop.set(true);
        // A parked group is taken out of the cache and released. canPop is already true at this
        // point, so the doReset called by release takes the clearing branch and returns the
        // instance to the stack.
        if (releasedInCache) {
            if (reuse) {
                pool.cancelCache(getName());
            }
            release();
        }
    }
}

/*
 * Holds the ordered queue of init actions that IMInitializer later reads and runs, with each item
 * marked sync or async, plus a count of how many were added. The shared instance comes from
 * getInterfaceInstance. A subclass fills it through addAction or addAsyncAction before init runs,
 * and release empties it once the chain completes.
 */
package com.alibaba.hermes.init.initializer;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.hermes.init.action.IBaseInitAction;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class IMInitBuilderInterface extends BaseInterface {
    protected final static String TAG = "IMInitializerBuilder";

    private final ConcurrentLinkedQueue<ActionQueueItem> mActionQueue = new ConcurrentLinkedQueue<>();

    /**
     * Counts every add call and is reset only by release, so between fills it matches the queue
     * length.
     */
    private int mTaskCount = 0;

    public static IMInitBuilderInterface getBuilder() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns this so calls can be chained; the true flag is what IMInitializer later reads back
     * through isSync.
     */
    public IMInitBuilderInterface addAction(IBaseInitAction action) {
        mActionQueue.add(new ActionQueueItem(action, true));
        mTaskCount++;
        return this;
    }

    public IMInitBuilderInterface addAsyncAction(IBaseInitAction action) {
        mActionQueue.add(new ActionQueueItem(action, false));
        mTaskCount++;
        return this;
    }

    public ConcurrentLinkedQueue<ActionQueueItem> getActionQueue() {
        return mActionQueue;
    }

    public int getTaskCount() {
        return mTaskCount;
    }


    /**
     * Empties the queue and resets the task count.
     */
    public void release() {
        mActionQueue.clear();
        mTaskCount = 0;
    }

    public static class SingletonHolder {
        private static final IMInitBuilderInterface INSTANCE = getInterfaceInstance(IMInitBuilderInterface.class);
    }
}

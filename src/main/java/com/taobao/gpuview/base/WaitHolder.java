/*
 * Defers callbacks until a target exists. Once a non-null target is set, waitForTarget runs the
 * observer immediately; before that it queues the observer, and setTarget drains the queue in FIFO
 * order.
 */
package com.taobao.gpuview.base;

import com.taobao.gpuview.base.operate.IObserver;

import java.util.LinkedList;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class WaitHolder<T> {
    private final LinkedList<IObserver<T>> mObservers = new LinkedList<>();
    private T mTarget;

    public synchronized final void setTarget(T target) {
        mTarget = target;
        // Queued observers run on the thread that sets the target, while this monitor is held.
        // setTarget(null) still drains the queue and passes null to each observer.
        while (!mObservers.isEmpty()) {
            IObserver<T> operate = mObservers.removeFirst();
            operate.observe(mTarget);
        }
    }

    public synchronized final void waitForTarget(IObserver<T> waitTask) {
        if (null != mTarget) {
            waitTask.observe(mTarget);
        } else {
            mObservers.addLast(waitTask);
        }
    }
}

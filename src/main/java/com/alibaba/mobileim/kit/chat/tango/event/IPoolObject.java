/*
 * Base for objects recycled through one static pool of up to 20 entries that all subclasses share.
 * recycle clears state and pools the object. obtain is an instance method, so an existing instance
 * is needed to get another.
 */
package com.alibaba.mobileim.kit.chat.tango.event;

import androidx.core.util.Pools;

public abstract class IPoolObject<T extends IPoolObject> {

    private static Pools.SynchronizedPool<IPoolObject> sPool = new Pools.SynchronizedPool<>(20);

    abstract void clear();

    abstract T newInstance();

    public void recycle() {
        clear();
        sPool.release(this);
    }

    /**
     * A pooled object of a different subclass goes back into the pool, and a fresh one comes from
     * newInstance, so the cast below only ever sees the caller's own class.
     */
    public T obtain() {
        IPoolObject pooled = sPool.acquire();
        if (pooled != null && pooled.getClass() != getClass()) {
            sPool.release(pooled);
            pooled = null;
        }
        return (T) (pooled == null ? newInstance() : pooled);
    }

}

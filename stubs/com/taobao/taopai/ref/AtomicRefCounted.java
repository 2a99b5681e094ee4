/*
 * Stand-in for the Taopai reference helpers (com.taobao.taopai.ref): a value shared by reference
 * count; the recycler runs when the last reference is released.
 */
package com.taobao.taopai.ref;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicRefCounted<T> {
    private final T value;
    private final Recycler<T> recycler;
    private final AtomicInteger refCount = new AtomicInteger(1);

    public AtomicRefCounted(T value, Recycler<T> recycler) {
        this.value = value;
        this.recycler = recycler;
    }

    public T get() {
        return value;
    }

    public AtomicRefCounted<T> addRef() {
        refCount.incrementAndGet();
        return this;
    }

    public void release() {
        int count = refCount.decrementAndGet();
        if (count == 0 && null != recycler) {
            recycler.recycle(this, count);
        }
    }

    public interface Recycler<T> {
        void recycle(AtomicRefCounted<T> ref, int refCount);
    }
}

/*
 * Wraps an androidx pool of fixed capacity, which locks or not as the factory flag asks. obtain()
 * returns null when the pool is empty, so the caller must then create an item.
 */
package android.nirvana.core.async.internal;

import androidx.core.util.Pools;

public class ObjectPools<T> {

    private int mPoolSize;
    private Pools.Pool<T> mPools;

    private ObjectPools(int poolSize, boolean locker) {
        this.mPoolSize = poolSize;
        mPools = locker ? new Pools.SynchronizedPool<T>(poolSize) : new Pools.SimplePool<T>(poolSize);
    }

    public static <T> ObjectPools<T> newPool(int poolSize, boolean locker) {
        return new ObjectPools<>(poolSize, locker);
    }

    public int getPoolSize() {
        return mPoolSize;
    }

    public T obtain() {
        T item = mPools.acquire();
        return item;
    }

    public void recycle(T item) throws Exception {
        mPools.release(item);
    }

}

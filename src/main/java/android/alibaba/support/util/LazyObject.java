/*
 * Builds its value on the first get through the supplied creation function and returns that same
 * value afterwards, by default under double-checked locking.
 */
package android.alibaba.support.util;

/**
 * <p>延迟生成实例的对象</p>
 */
public class LazyObject<T> {
    private volatile T instance;
    private CreationFunc<T> creation;
    private boolean isSync;

    public LazyObject(CreationFunc<T> creation) {
        this(creation, true);
    }

    public LazyObject(CreationFunc<T> creation, boolean isSync) {
        this.isSync = isSync;
        this.creation = creation;
    }

    public T get() {
        return isSync ? getInternalSync() : getInternal();
    }

    private T getInternal() {
        T ret;
        // Without locking, concurrent first calls can each run create; a null result is never
        // cached, so create runs again on later calls.
        if ((ret = instance) == null) {
            instance = ret = creation.create();
        }
        return ret;
    }

    private T getInternalSync() {
        T ret;
        if ((ret = instance) == null) {
            synchronized (this) {
                // Checked again under the lock because another thread may have filled it while
                // this one waited; volatile makes that write visible.
                if ((ret = instance) == null) {
                    instance = ret = creation.create();
                }
            }
        }
        return ret;
    }

    /**
     * 创建函数
     * @param <Result> 创建对象类型
     */
    public interface CreationFunc<Result> {
        /**
         * 创建具体实例
         */
        Result create();
    }
}

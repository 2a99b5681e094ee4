/*
 * Holds three arguments from construction and passes them in the same order to doJob(P1, P2, P3)
 * whenever the no-argument doJob is called.
 */
package android.nirvana.core.async.extension;

import android.nirvana.core.async.contracts.Job;

/**
 * 带三个参数的异步任务：创建时传入参数，执行时交给 {@link #doJob(Object, Object, Object)}
 *
 * @param <T> 任务结果的类型
 */
public abstract class Job3<T, P1, P2, P3> implements Job<T> {

    private final P1 mParam1;
    private final P2 mParam2;
    private final P3 mParam3;

    public Job3(P1 param1, P2 param2, P3 param3) {
        mParam1 = param1;
        mParam2 = param2;
        mParam3 = param3;
    }

    public abstract T doJob(P1 param1, P2 param2, P3 param3) throws Exception;

    /**
     * Final, so every run uses the stored arguments.
     */
    @Override
    public final T doJob() throws Exception {
        return doJob(mParam1, mParam2, mParam3);
    }
}

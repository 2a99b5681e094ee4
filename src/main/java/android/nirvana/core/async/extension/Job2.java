/*
 * Stores two arguments when built and forwards them, in constructor order, to doJob(P1, P2) from
 * the final no-argument doJob.
 */
package android.nirvana.core.async.extension;

import android.nirvana.core.async.contracts.Job;

/**
 * 带两个参数的异步任务：创建时传入参数，执行时交给 {@link #doJob(Object, Object)}
 *
 * @param <T> 任务结果的类型
 */
public abstract class Job2<T, P1, P2> implements Job<T> {

    private final P1 mParam1;
    private final P2 mParam2;

    public Job2(P1 param1, P2 param2) {
        mParam1 = param1;
        mParam2 = param2;
    }

    public abstract T doJob(P1 param1, P2 param2) throws Exception;

    /**
     * Final, so subclasses implement only the two-argument form.
     */
    @Override
    public final T doJob() throws Exception {
        return doJob(mParam1, mParam2);
    }
}

/*
 * Stores one argument when built, and the final no-argument doJob hands it to doJob(P1), so a
 * queue can run the job without knowing its parameter.
 */
package android.nirvana.core.async.extension;

import android.nirvana.core.async.contracts.Job;

/**
 * 带一个参数的异步任务：创建时传入参数，执行时交给 {@link #doJob(Object)}
 *
 * @param <T>  任务结果的类型
 * @param <P1> 参数类型
 */
public abstract class Job1<T, P1> implements Job<T> {

    private final P1 mParam1;

    public Job1(P1 param1) {
        mParam1 = param1;
    }

    public abstract T doJob(P1 param1) throws Exception;

    @Override
    public final T doJob() throws Exception {
        return doJob(mParam1);
    }
}

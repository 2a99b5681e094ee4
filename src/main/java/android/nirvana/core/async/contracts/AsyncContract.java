/*
 * Gives start and complete empty defaults, so implementers write only doJob, result and error.
 */
package android.nirvana.core.async.contracts;

/**
 * 一个对象同时充当任务执行体、成功回调和失败回调
 *
 * @param <T> 任务结果的类型
 */
public interface AsyncContract<T> extends Job<T>, Success<T>, Error, Start, Complete {

    @Override
    default void start() {
    }

    @Override
    default void complete() {
    }
}

package android.nirvana.core.async.contracts;

/**
 * 异步任务的执行体，在任务队列的线程中运行
 *
 * @param <T> 任务结果的类型
 */
public interface Job<T> {

    /**
     * 执行任务并返回结果；抛出的异常交给 {@link Error#error(Exception)}
     */
    T doJob() throws Exception;
}

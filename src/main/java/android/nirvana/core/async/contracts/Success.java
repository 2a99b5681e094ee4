package android.nirvana.core.async.contracts;

/**
 * 任务成功后的回调，收到 {@link Job#doJob()} 的结果
 *
 * @param <T> 任务结果的类型
 */
public interface Success<T> {

    void result(T result);
}

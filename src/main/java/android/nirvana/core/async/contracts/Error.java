package android.nirvana.core.async.contracts;

/**
 * 任务失败后的回调，收到 {@link Job#doJob()} 抛出的异常
 */
public interface Error {

    void error(Exception e);
}

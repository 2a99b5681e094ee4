package android.alibaba.support.hybird.zcache.worker;

/**
 * The queue an {@link AscWorker} runs its work on.
 */
public enum AscWorkerType {
    DATABASE_WORK,
    NETWORK_WORK,
    NORMAL_ASYNC_WORK
}

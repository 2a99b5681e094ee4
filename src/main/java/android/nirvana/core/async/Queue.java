package android.nirvana.core.async;

/**
 * 任务队列：接收 {@link Task} 并按自己的方式执行（线程池、主线程或调用线程）
 */
public interface Queue {

    /**
     * 正在执行的任务数
     */
    long activeCount();

    /**
     * @deprecated 使用 {@link #submitTask(Task)}
     */
    @Deprecated
    <T> void add(Task<T> task);

    <T> void cancelTask(Task<T> task);

    long largestPoolSize();

    long poolSize();

    <T> void remove(Task<T> task);

    /**
     * 已提交的任务总数
     */
    long taskCount();

    /**
     * 提交任务，返回可用于取消的凭据（同步执行的队列返回 null）
     */
    <T> TaskTicket submitTask(Task<T> task);
}

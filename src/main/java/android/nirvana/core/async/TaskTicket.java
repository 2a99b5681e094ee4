/*
 * A handle with one method, for cancelling a task after it is submitted.
 */
package android.nirvana.core.async;

/**
 * 提交到队列的任务的凭据，可用于取消任务
 */
public interface TaskTicket {

    void cancel();
}

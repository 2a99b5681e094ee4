/*
 * Runs a task's job and all its callbacks on the calling thread before submitTask returns, and
 * always returns a null ticket. An Exception thrown by the job, or by the success callback inside
 * the same try, goes to the error callback. Complete and onDestroy run in finally in every case.
 * Cancel, remove and the counters do nothing, because nothing is ever queued.
 */
package android.nirvana.core.async.queue;

import android.nirvana.core.async.Queue;
import android.nirvana.core.async.Task;
import android.nirvana.core.async.TaskTicket;
import android.nirvana.core.async.contracts.Complete;
import android.nirvana.core.async.contracts.Success;

/**
 * 在当前线程同步执行任务及其回调的任务队列
 */
public class SyncQueue implements Queue {

    @Override
    public long activeCount() {
        return 0;
    }

    @Override
    @Deprecated
    public <T> void add(Task<T> task) {
        submitTask(task);
    }

    @Override
    public <T> void cancelTask(Task<T> task) {

    }

    @Override
    public long largestPoolSize() {
        return 0;
    }

    @Override
    public long poolSize() {
        return 0;
    }

    @Override
    public <T> void remove(Task<T> task) {

    }

    @Override
    public long taskCount() {
        return 0;
    }

    @Override
    public <T> TaskTicket submitTask(Task<T> task) {
        task.setRunning(true);
        try {
            // Uses setSyncResult rather than the setResult used by the other queues, then reads
            // the value back through getResult.
            task.setSyncResult(task.getJob().doJob());
            Success<T> success = task.getSuccess();
            if (success != null) {
                success.result(task.getResult());
            }
        } catch (Exception e) {
            task.setException(e);
            android.nirvana.core.async.contracts.Error error = task.getError();
            if (error != null) {
                error.error(e);
            }
        } finally {
            // Running is cleared before Complete, so completion callbacks see the task as no
            // longer running.
            task.setRunning(false);
            Complete complete = task.getComplete();
            if (complete != null) {
                complete.complete();
            }
            task.onDestroy();
        }
        return null;
    }

}

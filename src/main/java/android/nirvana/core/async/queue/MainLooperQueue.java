/*
 * Runs a task's job at once on the calling thread and posts its callbacks to the main looper. The
 * result or exception is stored on the task first. Then a success or error callback is posted,
 * followed by a completion callback that also calls onDestroy. The main looper runs posts in
 * order, so Complete always comes after Success or Error. No ticket is returned, and cancel,
 * remove and the counters do nothing.
 */
package android.nirvana.core.async.queue;

import android.nirvana.core.async.Queue;
import android.nirvana.core.async.Task;
import android.nirvana.core.async.TaskTicket;
import android.nirvana.core.async.contracts.Complete;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Looper;

/**
 * 在当前线程同步执行任务、并将回调投递到主线程Looper的任务队列
 */
public class MainLooperQueue implements Queue {
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Singleton through the holder class, which is initialized on the first call to this method.
     */
    public static MainLooperQueue INSTANCE() {
        return MainLooperQueueHolder._SYNC_QUEUE;
    }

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
    public <T> TaskTicket submitTask(final Task<T> task) {
        task.setRunning(true);
        try {
            task.setResult(task.getJob().doJob());
            // The posted callback reads the result back from the task, so it sees whatever the
            // task holds when it runs.
            handler.post(() -> {
                Success<T> success = task.getSuccess();
                if (success != null) {
                    success.result(task.getResult());
                }
            });
        } catch (final Exception e) {
            task.setException(e);
            handler.post(() -> {
                android.nirvana.core.async.contracts.Error error = task.getError();
                if (error != null) {
                    error.error(e);
                }
            });
        } finally {
            task.setRunning(false);
            // This runs in finally, so completion and onDestroy are posted even when the job
            // throws something other than an Exception that escapes this method.
            handler.post(() -> {
                Complete complete = task.getComplete();
                if (complete != null) {
                    complete.complete();
                }
                task.onDestroy();
            });
        }
        return null;
    }

    public static class MainLooperQueueHolder {
        private static final MainLooperQueue _SYNC_QUEUE = new MainLooperQueue();

        private MainLooperQueueHolder() {
        }
    }
}

/*
 * Thread pool that expects every Runnable to be a SubmitTask and reports each task's lifecycle to
 * an IExecuteCallBack. execute is reported right after hand-off, and before is reported on the
 * worker thread before the task runs. After the run, exactly one of post, cancel or exception
 * follows. newTaskFor returns the submitted object itself, so submit does not wrap it, and
 * afterExecute receives the same SubmitTask whose get() yields the outcome. Other Runnable types
 * fail the casts.
 */
package com.taobao.android.qthread.base.pool;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.SubmitTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class PoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "TaskPoolExecutor";

    public interface IExecuteCallBack {
        void before(SubmitTask task);
        void execute(SubmitTask task);
        void exception(SubmitTask task, ThreadPoolError error);
        void post(SubmitTask task);
        void cancel(SubmitTask task);
    }

    private IExecuteCallBack callback;

    public PoolExecutor(int corePoolSize, int maxSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory factory, RejectedExecutionHandler handler, IExecuteCallBack callBack) {
        super(corePoolSize, maxSize, keepAliveTime, unit, workQueue, factory, handler);
        this.callback = callBack;
        Debug.objNewTrace(PoolExecutor.class.getSimpleName());
    }

    /**
     * Runs only when the worker passed no throwable. The task has already run, so get() reports
     * its outcome. Success goes to post. Cancellation goes to cancel and returns early. An
     * ExecutionException's cause becomes t and is sent to exception with error code 1.
     */
    private void postAndHandleException(Runnable r, Throwable t){
        if (t == null && r instanceof SubmitTask) {
            SubmitTask task = (SubmitTask) r;
            try {
                task.get();
                callback.post(task);
            }catch (CancellationException cancel){
                TaskLogger.d(TAG,cancel.getMessage());
                callback.cancel(task);
                return;
            }catch (ExecutionException e) {
                t = e.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag; t stays null, so no callback follows.
                Thread.currentThread().interrupt();
            }catch (Throwable throwable){
                TaskLogger.d(TAG,throwable.getMessage());
            }

            if (t != null) {
                callback.exception(task, ThreadPoolError.acquire(1,t.getMessage()));
                TaskLogger.e(TAG, "task   " + task.getBaseTask().getName() + " afterExecute  ex: ", t);
            }
        }
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        postAndHandleException(r,t);
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        SubmitTask task = (SubmitTask)r;
        if(task == null){
            TaskLogger.d(TAG,"beforeExecute  task is null");
            return;
        }
        callback.before(task);
    }

    @Override
    public void execute(Runnable command) {
        // If super.execute throws, for example because the rejection handler throws,
        // callback.execute is never reached.
        super.execute(command);
        SubmitTask task = (SubmitTask)command;
        callback.execute(task);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Returns the argument itself and ignores value, so the Future handed back by submit is
        // the SubmitTask that was passed in.
        return (SubmitTask<T>) runnable;
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return (SubmitTask<T>) callable;
    }

    public Future<?> submit(SubmitTask<?> task){
        return super.submit(task);
    }
}

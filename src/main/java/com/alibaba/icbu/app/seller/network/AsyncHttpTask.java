package com.alibaba.icbu.app.seller.network;

import com.alibaba.icbu.app.seller.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Base for tasks run on a pool through doTask, or on the calling thread through doSyncTask or
 * sendHttpRequest.
 */
public abstract class AsyncHttpTask<T> {
    private static final String LOG_TAG = "BasicHttpTask";

    public interface TaskCallback {
        void onTaskFinish(AsyncHttpTask task);
    }

    private Future<?> taskFuture;//control cancel, if cancel it will return true

    public volatile boolean hasRunning = false;
    public volatile boolean hasCanceled = false;

    protected HttpRequestBase request;

    protected void doTask(ExecutorService threadPool, final TaskCallback callback) {
        // A task runs at most once through doTask; later calls do nothing, even after it finished
        // or was cancelled.
        if (!hasRunning) {
            hasRunning = true;
            taskFuture = threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        doSyncTask();
                    } catch (Exception ex) {
                        Logger.e(LOG_TAG, "unhandle exception.", ex);
                    } finally {
                        // The callback runs even when the task throws, so the owner can always
                        // drop the task.
                        callback.onTaskFinish(AsyncHttpTask.this);
                    }
                }
            });
        }
    }

    public void doSyncTask() {
        T result = doHttpRequest();
        handleResult(result);
    }

    public void doAsyncTask() {
        HttpTaskManager.getInstance().runTask(this);
    }

    public T sendHttpRequest() {
        return doHttpRequest();
    }

    /**
     * Description:cancel future task and cancel running thread.
     * if cancel by this way, this task instance can not execute again, must new AsyncTask instance to execute.
     *
     */
    public void cancel(boolean allowInterruptOnRunning) {
        // Does nothing before doTask has started the task, and nothing on a second call.
        if (hasRunning && !hasCanceled) {
            hasCanceled = true;

            if (taskFuture != null && !taskFuture.isDone()) {
                taskFuture.cancel(allowInterruptOnRunning);
            }

            // request is set only by subclasses that assign it, such as AlikeHttpTask.
            if (allowInterruptOnRunning && request != null) {
                request.abort();
            }
        }
    }

    /**
     * Description:
     *   if was invoke cancel method, the value will return false
     */
    public boolean isRunning() {
        return hasRunning && !hasCanceled;
    }

    protected abstract T doHttpRequest();

    protected abstract void handleResult(T response);
}

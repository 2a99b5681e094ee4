package com.alibaba.intl.android.graphics;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.Task;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基于 Async 任务队列实现的 AsyncTask
 *
 * @deprecated
 */
@Deprecated
public abstract class AsyncTask<Params, Progress, Result> {

    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_NET = 2;

    @Deprecated
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 4, 1, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(20),
            new ThreadFactory() {
                AtomicInteger mIndex = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "AsyncTask#THREAD_POOL_EXECUTOR" + mIndex.getAndIncrement()) {
                        @Override
                        public void run() {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                            super.run();
                        }
                    };
                }
            },
            new ThreadPoolExecutor.DiscardOldestPolicy());

    @Deprecated
    public static final Executor THREAD_POOL_EXECUTOR_LOCAL = new ThreadPoolExecutor(2, 4, 1, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(20),
            new ThreadFactory() {
                AtomicInteger mIndex = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "AsyncTask#THREAD_POOL_EXECUTOR_LOCAL" + mIndex.getAndIncrement()) {
                        @Override
                        public void run() {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                            super.run();
                        }
                    };
                }
            },
            new ThreadPoolExecutor.DiscardOldestPolicy());

    // 在主线程分发进度更新
    private static final InternalHandler sHandler = new InternalHandler();

    private volatile boolean mCancelled = false;

    /**
     * Indicates the current status of the task. Each status will be set only
     * once during the lifetime of a task.
     */
    @Deprecated
    public interface Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        int PENDING = 0x00;
        /**
         * Indicates that the task is running.
         */
        int RUNNING = 0x01;
        /**
         * Indicates that the task has finished.
         */
        int FINISHED = 0x02;
    }

    private volatile int mStatus = Status.PENDING;


    public final int getStatus() {
        return this.mStatus;
    }

    /**
     * Runs before {@link #doInBackground}.
     */
    protected void onPreExecute() {

    }

    /**
     * Runs after {@link #doInBackground} unless the task was cancelled. The specified result is the value returned
     * by {@link #doInBackground}.
     *
     * @param result The result of the operation computed by {@link #doInBackground}
     */
    protected void onPostExecute(Result result) {

    }

    protected void onProgressUpdate(Progress... values) {

    }

    @Deprecated
    public final boolean isCancelled() {
        return mCancelled;
    }

    @Deprecated
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        if (mTask != null) {
            mTask.onContextUnavailable();
        }
        return true;
    }

    /**
     * 后台任务 此方法将在 {@link #onPreExecute()} 完成后立即执行 并可调用 {@link #publishProgress} 更新任务进度
     *
     * @param params The parameters of the task.
     * @return A result, defined by subclass.
     */
    protected abstract Result doInBackground(Params... params);


    /**
     * Calls {@link #onPreExecute()} on the calling thread and then fires the background job.
     *
     * @param executor {@link #TYPE_NET} runs the job on the network queue, any other value on the default queue.
     * @param params   The parameters of the task.
     * @return This instance of AsyncTask.
     * @deprecated
     */
    @Deprecated
    public final AsyncTask<Params, Progress, Result> execute(int executor, final Params... params) {
        onPreExecute();
        Task.TaskBuilder taskBuilder = Async.on(new Job<Result>() {
            @Override
            public Result doJob() throws Exception {
                mStatus = Status.RUNNING;
                Result result = doInBackground(params);
                return result;
            }
        }).success(new Success<Result>() {
            @Override
            public void result(Result result) {
                mStatus = Status.FINISHED;
                if (!isCancelled()) {
                    onPostExecute(result);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                mStatus = Status.FINISHED;
            }
        });
        if (executor == TYPE_NET) {
            mTask = taskBuilder.fire(Queues.obtainNetworkQueue());
        } else {
            mTask = taskBuilder.fire(Queues.obtainDefaultQueue());
        }
        return this;
    }

    private Task<Result> mTask;


    private static final int MESSAGE_POST_PROGRESS = 0x2;


    public final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new AsyncTaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    static class InternalHandler extends Handler {
        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate(result.mData);
                    break;
            }
        }
    }

    static class AsyncTaskResult<Data> {
        final AsyncTask<?, ?, ?> mTask;
        final Data[] mData;

        AsyncTaskResult(AsyncTask<?, ?, ?> task, Data... data) {
            mTask = task;
            mData = data;
        }
    }
}

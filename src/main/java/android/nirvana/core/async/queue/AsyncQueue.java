/*
 * Runs tasks on a ThreadPoolExecutor and delivers their results, errors and completion callbacks
 * on the main thread through one Handler. submitTask either submits a pooled TaskProxy at once or,
 * when the task asks for a delay before its job, posts a main-thread message that submits it
 * later. A TaskProxy runs the job on a worker thread, posts a success or error message carrying
 * the task, and then goes back to the pool. The Handler callback runs the task's callbacks, then
 * onDestroy and finishDebug. cancelTask pulls the task from the executor and removes its pending
 * result messages.
 */
package android.nirvana.core.async.queue;

import android.nirvana.core.async.Queue;
import android.nirvana.core.async.Task;
import android.nirvana.core.async.TaskDebug;
import android.nirvana.core.async.TaskTicket;
import android.nirvana.core.async.contracts.Complete;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.internal.ObjectPools;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 一个基于ThreadPoolExecutor的任务队列,处理异步任务
 */
public class AsyncQueue implements Queue {
    /**
     * Each what code marks one message kind on the shared handler. cancelTask removes pending
     * success and error messages by these codes.
     */
    private static final int _MSG_DELAY_BEFORE_JOB = 7001;
    final static int _MSG_SUCCESS = 8001;
    final static int _MSG_ERROR = 9001;
    /**
     * This flag is static, so one setDebug call applies to every AsyncQueue. It decides whether a
     * LinkageError from a callback is rethrown or only printed.
     */
    private static boolean DEBUG;
    private final ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Holds TaskProxy objects for reuse. obtain takes one from here or builds a new one, and run
     * returns it in its finally block.
     */
    private final ObjectPools<TaskProxy<?>> mAsyncJobProxyPool = ObjectPools.newPool(40, true);
    /**
     * Bound to the main looper, so delayed submissions and all Success, Error and Complete
     * callbacks run on the main thread.
     */
    private final Handler mHandler;

    public AsyncQueue(ThreadPoolExecutor threadPoolExecutor) {
        mThreadPoolExecutor = threadPoolExecutor;
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Object obj = msg.obj;
                int what = msg.what;
                //MSG DELAY BEFORE JOB
                if (what == _MSG_DELAY_BEFORE_JOB && obj instanceof TicketProxy) {
                    TicketProxy proxy = (TicketProxy) obj;
                    // cancel() on the delayed ticket is synchronized on the same proxy.
                    // Cancellation therefore lands either before submission, so the job is
                    // skipped, or after future is set, so the future gets cancelled.
                    synchronized (proxy) {
                        //任务没被取消,并且上下文仍可用
                        if (!proxy.canceled && proxy.task.isContextAvailable()) {
                            proxy.future = submitTaskImmediately(proxy.task);
                        }
                    }
                    return true;
                } else if (!(obj instanceof Task)) {
                    // Returning false passes the message on to Handler.handleMessage, which this
                    // subclass does not override.
                    return false;
                }

                switch (what) {
                    case _MSG_SUCCESS: {
                        Task _task = (Task) obj;
                        _task.debug("msgCost");
                        // When the context is gone, the callbacks are skipped, but onDestroy and
                        // finishDebug still run, so the task is torn down in every case.
                        if (_task.isContextAvailable()) {
                            Success success = _task.getSuccess();
                            if (success != null) {
                                success.result(_task.getResult());
                            }
                            _task.debug("successCost");
                            Complete complete = _task.getComplete();
                            if (complete != null) {
                                complete.complete();
                            }
                            _task.debug("completeCost");
                        }
                        // Only AbstractMethodError is caught here. It is logged so that
                        // finishDebug still runs, and any other throwable reaches dispatchMessage.
                        try {
                            _task.onDestroy();
                        } catch (AbstractMethodError e) {
                            TaskDebug.e("handleMessage onDestroy error", e);
                        }
                        _task.finishDebug();
                        break;
                    }
                    case _MSG_ERROR: {
                        Task _failTask = (Task) obj;
                        _failTask.debug("msgCost");
                        if (_failTask.isContextAvailable()) {
                            android.nirvana.core.async.contracts.Error error = _failTask.getError();
                            if (error != null) {
                                error.error(_failTask.getException());
                            }
                            _failTask.debug("errorCost");
                            Complete complete = _failTask.getComplete();
                            if (complete != null) {
                                complete.complete();
                            }
                            _failTask.debug("completeCost");
                        }
                        try {
                            _failTask.onDestroy();
                        } catch (AbstractMethodError e) {
                            TaskDebug.e("handleMessage error onDestroy error", e);
                        }
                        _failTask.finishDebug();
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        }) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                // A LinkageError from a callback or onDestroy is rethrown when DEBUG is set.
                // Otherwise it is printed, and the main loop keeps going.
                try {
                    super.dispatchMessage(msg);
                } catch (LinkageError e) {
                    if(DEBUG) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    private <T> void removeTask(final Task<T> task) {
        // task.taskProxy is set in submitTaskImmediately. If it is not a TaskProxy, a fresh proxy
        // equal to one wrapping this task is built, because TaskProxy equality goes by task.
        Object taskProxy = task.taskProxy;
        TaskProxy _proxy;
        if (!(taskProxy instanceof TaskProxy)) {
            _proxy = obtain(task);
        } else {
            _proxy = (TaskProxy) taskProxy;
        }
        mThreadPoolExecutor.remove(_proxy);
        Future future = _proxy.mFuture;
        // Proxies are reused, so the one stored on the task may already wrap another task. The
        // identity check keeps that other task's future from being cancelled.
        if (future != null && _proxy.mTask == task) {
            // Passing false does not interrupt a job that is already running. Removing the future
            // as a Runnable then drops it from the executor's queue if it is still waiting.
            future.cancel(false);
            if (future instanceof Runnable) {
                mThreadPoolExecutor.remove((Runnable) future);
            }
        }
    }

    private <T> Future submitTaskImmediately(Task<T> task) {
        final TaskProxy _proxy = obtain(task);
        // The task keeps a link to its proxy so removeTask can later find the future stored on
        // that proxy.
        task.taskProxy = _proxy;
        Future future = mThreadPoolExecutor.submit(_proxy);
        _proxy.mFuture = future;
        return future;
    }

    @Override
    public <T> void cancelTask(Task<T> task) {
        // Both steps are needed. The first stops the job, and the second drops results that were
        // already posted but not yet handled on the main thread.
        removeTask(task);
        mHandler.removeMessages(_MSG_SUCCESS, task);
        mHandler.removeMessages(_MSG_ERROR, task);
    }

    public <T> TaskProxy<T> obtain(Task<T> task) {
        TaskProxy<T> proxy = (TaskProxy<T>) mAsyncJobProxyPool.obtain();
        if (proxy == null) {
            proxy = new TaskProxy<>(this);
        }
        proxy.setTask(task);
        proxy.setAsyncQueue(this);
        return proxy;
    }

    /**
     * The task is cleared before pooling so an idle proxy holds no task reference. Failures in the
     * pool are only printed.
     */
    public <T> void recycle(TaskProxy<T> asyncJobProxy) {
        try {
            asyncJobProxy.setTask(null);
            mAsyncJobProxyPool.recycle(asyncJobProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> TaskTicket submitTask(Task<T> task) {
        //任务需要延时时进行延时
        long delay = task.getBeforeDoJobDelayMillis();
        // Example: with a delay of 500, a message is posted to run on the main thread 500 ms
        // later, and the ticket comes back at once. With a delay of 0 or less, the task is
        // submitted now.
        if(delay > 0) {
            TicketProxy proxy = new TicketProxy(task) {
                @Override
                public synchronized void cancel() {
                    this.canceled = true;
                    //尚未分派到线程池时,移除延时消息
                    if(future == null) {
                        // Once future is set, the message has already been handled, so there is
                        // nothing left to remove.
                        mHandler.removeMessages(_MSG_DELAY_BEFORE_JOB, this);
                    }
                    super.cancel();
                }
            };
            Message msg = mHandler.obtainMessage(_MSG_DELAY_BEFORE_JOB, proxy);
            mHandler.sendMessageDelayed(msg, task.getBeforeDoJobDelayMillis());
            return proxy;
        } else {
            Future future = submitTaskImmediately(task);
            // This ticket has no task, so cancelling it only cancels the future.
            return new TicketProxy(future);
        }
    }

    public final static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    @Override
    public long activeCount() {
        return mThreadPoolExecutor.getActiveCount();
    }

    @Override
    @Deprecated
    public <T> void add(Task<T> task) {
        submitTask(task);
    }

    @Override
    public long largestPoolSize() {
        return mThreadPoolExecutor.getLargestPoolSize();
    }

    @Override
    public long poolSize() {
        return mThreadPoolExecutor.getPoolSize();
    }

    @Override
    public <T> void remove(Task<T> task) {
        removeTask(task);
    }

    @Override
    public long taskCount() {
        return mThreadPoolExecutor.getTaskCount();
    }

    /**
     * Built either with a task for a delayed submission, where future is filled in later on the
     * main thread, or with a future for an immediate one.
     */
    public static class TicketProxy implements TaskTicket {
        boolean canceled = false;
        Task task;
        Future future;
        public TicketProxy(Task task) {
            this.task = task;
        }
        public TicketProxy(Future future) {
            this.future = future;
        }
        @Override
        public void cancel() {
            canceled = true;
            if(future != null) {
                // Passing true interrupts the worker if the job is already running.
                future.cancel(true);
            }
        }
    }

    /**
     * The Runnable handed to the executor. It links one task to its queue and future for a single
     * run, then returns to the pool.
     */
    public static class TaskProxy<T> implements Runnable, Comparable<TaskProxy<T>> {
        Task<T> mTask;
        AsyncQueue mAsyncQueue;
        Future mFuture;

        public TaskProxy(AsyncQueue asyncQueue) {
            mAsyncQueue = asyncQueue;
        }

        public void dispatchError(Exception e, long delay) {
            try {
                // If the task wants nothing after an error, it is destroyed here on the worker
                // thread and no message is posted. If this check throws, the throwable is logged
                // and the error is posted anyway.
                if(!mTask.hasNextAfterJobError()) {
                    mTask.onDestroy();
                    mTask.finishDebug();
                    return;
                }
            } catch (Throwable throwable) {
                TaskDebug.e("dispatchError Error", throwable);
            }
            mTask.setException(e);
            // The task is the message object, which lets cancelTask remove the message by code
            // and task.
            Message msg = mAsyncQueue.mHandler.obtainMessage(_MSG_ERROR, mTask);
            // delay comes from getAfterDoJobDelayMillis, read at the start of run.
            if (delay > 0) {
                mAsyncQueue.mHandler.sendMessageDelayed(msg, delay);
            } else {
                mAsyncQueue.mHandler.sendMessage(msg);
            }
        }

        public void dispatchResult(T result, long delay) {
            try {
                // Same rule as dispatchError: a task that wants nothing after success is destroyed
                // here on the worker thread, with no message.
                if (!mTask.hasNextAfterJobSuccess()) {
                    mTask.onDestroy();
                    mTask.finishDebug();
                    return;
                }
            } catch (Throwable throwable) {
                TaskDebug.e("dispatchResult Error", throwable);
            }
            mTask.setResult(result);
            Message msg = mAsyncQueue.mHandler.obtainMessage(_MSG_SUCCESS, mTask);
            if (delay > 0) {
                mAsyncQueue.mHandler.sendMessageDelayed(msg, delay);
            } else {
                mAsyncQueue.mHandler.sendMessage(msg);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TaskProxy)) {
                return false;
            }
            TaskProxy _another = (TaskProxy) obj;
            // Equality and hashCode go only by the wrapped task, so two proxies for the same task
            // are interchangeable in executor removal.
            return mTask != null ? mTask.equals(_another.mTask) : _another.mTask == null;
        }

        public void onHandleUncaughtException(Throwable itr) {
            if(itr == null) {
                return;
            }
            TaskDebug.e("onHandleUncaughtException", itr);
            // Hands the throwable to the default handler on the worker thread itself. No error
            // message is posted, so no main-thread callbacks follow.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if(handler != null) {
                handler.uncaughtException(Thread.currentThread(), itr);
            }
        }

        @Override
        public void run() {
            // The after-job delay is read once here and applied to whichever result message is
            // posted.
            long delay = mTask.getAfterDoJobDelayMillis();
            mTask.setRunning(true);
            try {
                mTask.debug("startCost");
                final T result = mTask.getJob().doJob();
                mTask.debug("doJobCost");
                dispatchResult(result, delay);
            } catch (Exception e) {
                dispatchError(e, delay);
                if(TaskDebug.isDebug()) {
                    TaskDebug.e("on doJob Error", e);
                }
            } catch (Throwable e) {
                // In debug mode, a non-Exception throwable goes to the uncaught handler. Otherwise
                // it is wrapped in an Exception and delivered like an ordinary job failure.
                if(TaskDebug.isDebug()) {
                    onHandleUncaughtException(e);
                } else {
                    dispatchError(new Exception(e), delay);
                }
            } finally {
                mTask.setRunning(false);
                // The proxy returns to the pool after every run, whatever the outcome. From then
                // on it may wrap another task.
                mAsyncQueue.recycle(TaskProxy.this);
            }
        }

        @Override
        public int compareTo(TaskProxy<T> o) {
            // Ordering is delegated entirely to Task.compareTo. mTask must therefore be set on
            // both proxies when they are compared.
            return this.mTask.compareTo(o.mTask);
        }

        @Override
        public int hashCode() {
            return mTask != null ? mTask.hashCode() : 0;
        }

        public void setAsyncQueue(@NonNull AsyncQueue asyncQueue) {
            mAsyncQueue = asyncQueue;
        }

        public void setTask(@NonNull Task<T> task) {
            mTask = task;
        }

    }
}

/*
 * Runs one async task at a time and reports its outcome to a RequestCallback. runAyncTask records
 * the task as current and hands it to a TaskEngine. The task answers through onSuccess or onError.
 * On success, a follow-up from getNextTask runs without any notice; otherwise the result or error
 * is posted to the Handler and passed on, and the current task is then cleared so another can
 * start. setup must come first, since it supplies the handler, engine and callback and calls init.
 */
package com.alibaba.icbu.app.seller.presenter;

import android.alibaba.support.minitor.AliMonitorConfig;
import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.util.Logger;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public abstract class BasicRequestPresenter implements TaskCallback {

    private static final String LOG_TAG = BasicRequestPresenter.class.getSimpleName();
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, or three hours.
     */
    private static final int DEFAULT_TASK_DELAY_TIME = 3 * 60 * 60 * 1000;
    private final Object taskLock = new Object();
    protected RequestCallback requestCallback;
    protected Handler handler;
    protected TaskEngine engine;
    private AsyncPresenterTask curTask;
    /**
     * Holds the taskId given to runAyncTask, is 0 when idle, and is reported back with the
     * outcome.
     */
    private volatile int taskStatus;
    private long delayTime = DEFAULT_TASK_DELAY_TIME;
    /**
     * 0 means no run yet, so the first delay check always passes.
     */
    private long lastRunTime = 0;

    protected BasicRequestPresenter() {

    }

    public void setup(Handler handler, TaskEngine engine, RequestCallback callback) {
        if (handler != null) {
            this.handler = handler;
        } else {
            // A Handler built with no argument uses the calling thread's Looper, so outcomes are
            // posted to the thread that called setup.
            this.handler = new Handler();
        }
        if (engine != null) {
            this.engine = engine;
        } else {
            this.engine = getDefaultTaskEngine();
        }
        this.requestCallback = callback;
        init();
    }

    public void destroy() {
        cancelRequest();
        deInit();
    }


    /**
     * Zero or negative values are ignored and the current delay is kept.
     */
    public void setDelayTime(long delay) {
        if (delay > 0) {
            this.delayTime = delay;
        }
    }

    public final void runAyncTask(int taskId, AsyncPresenterTask task) {
        runAyncTask(taskId, task, false);
    }

    /**
     * Returns false when a task is already current, or when the check is on and the delay has not
     * yet passed.
     */
    public final boolean runAyncTask(int taskId, AsyncPresenterTask task, boolean isCheckDelayTime) {
        boolean isStarted = false;
        if (curTask == null) {
            if (!isCheckDelayTime || isOutDelayTime()) {
                isStarted = doRunAsyncTask(taskId, task);
            }
        }
        return isStarted;
    }

    /**
     * check this time is out of delayTime
     * @return true if last runTime is out of delay time, or false
     */
    private boolean isOutDelayTime() {
        // For example, with lastRunTime 1,000 and the default delay, a new run is allowed once
        // elapsedRealtime exceeds 10,801,000.
        return (lastRunTime <= 0 || lastRunTime + delayTime < SystemClock.elapsedRealtime());
    }

    private boolean doRunAsyncTask(int taskId, AsyncPresenterTask task) {
        boolean isStarted = false;
        if (task != null && curTask == null) {
            synchronized (taskLock) {
                taskStatus = taskId;
                curTask = task;
                lastRunTime = SystemClock.elapsedRealtime();
            }
            // This call is made outside the lock; the default engine runs doAction right away on
            // this thread.
            engine.runTask(task);
            isStarted = true;
            if (requestCallback != null) {
                requestCallback.onAsyncTaskStart();
            }
        }
        return isStarted;
    }

    protected void clearAsyncTask() {
        synchronized (taskLock) {
            curTask = null;
            taskStatus = 0;
        }
    }

    /**
     * taskStatus and lastRunTime are left alone, so the final outcome of a chain is reported under
     * the first taskId.
     */
    protected void runNextTask(AsyncPresenterTask task) {
        synchronized (taskLock) {
            curTask = task;
        }
        engine.runTask(task);
    }

    public abstract void init();

    public abstract void deInit();

    protected TaskEngine getDefaultTaskEngine() {
        return new TaskEngine() {
            @Override
            public void runTask(AsyncPresenterTask task) {
                // The callback is set before doAction because the task reports to it.
                task.setCallback(BasicRequestPresenter.this);
                task.doAction();
            }

            @Override
            public void commit() {
                //do nothing
            }
        };
    }

    /**
     * requestCallback must be non-null here, and onRequestCancel is called even if no task was
     * running.
     */
    public void cancelTask() {
        cancelRequest();
        requestCallback.onRequestCancel();
    }

    private void cancelRequest() {
        if (curTask != null) {
            curTask.cancel();
            clearAsyncTask();
        }
    }

    public ResponseDelivery<OceanServerResponse> getResponseDelivery(){
        // The weak reference keeps a pending reply from holding the presenter; if it has been
        // collected, the reply is dropped.
        return new PresenterDelivery(this);
    }

    @Override
    public void onError(final int errCode, final String errMsg) {
        if (requestCallback != null) {
            // When there is no requestCallback, nothing is posted and curTask is cleared at once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliveryError(errCode, errMsg);
                }
            });
        } else {
            clearAsyncTask();
        }
    }

    void deliveryError(int errCode, String errMsg) {
        Logger.d(LOG_TAG, getClass().getSimpleName() + " failed:" + errMsg);
        // Clearing comes after the callbacks, so inside onRequestFailed getTaskStatus still
        // returns the id and new runs are still refused.
        requestCallback.onAsyncTaskStop();
        requestCallback.onRequestFailed(taskStatus, errCode, errMsg);
        clearAsyncTask();
    }

    @Override
    public void onSuccess(final Object result) {
        // Needs curTask to be set; the follow-up is chosen on the calling thread, before anything
        // is posted.
        AsyncPresenterTask nextTask = curTask.getNextTask();
        if (nextTask != null) {
            runNextTask(nextTask);
        } else if (requestCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverySuccess(result);
                }
            });
        } else {
            clearAsyncTask();
        }
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    void deliverySuccess(Object result) {
        Logger.d(LOG_TAG, getClass().getSimpleName() + " success");
        requestCallback.onAsyncTaskStop();
        requestCallback.onRequestSuccess(taskStatus, result);
        clearAsyncTask();
    }

    static class PresenterDelivery implements ResponseDelivery<OceanServerResponse>{
        private WeakReference<BasicRequestPresenter> presenterRef;
        PresenterDelivery(BasicRequestPresenter presenter){
            presenterRef = new WeakReference<BasicRequestPresenter>(presenter);
        }

        @Override
        public void deliveryResult(OceanServerResponse response) {
            BasicRequestPresenter presenter = presenterRef.get();
            if(presenter != null) {
                // A code other than 200 becomes an error carrying that HTTP code; with 200 the
                // whole response object becomes the result.
                if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    presenter.onError(response.getResponseCode(), response.getError_message());
                } else {
                    presenter.onSuccess(response);
                }
            }
        }

        @Override
        public void deliveryError(int errCode, String errMsg) {
            // Transport errors are reported to the monitor before checking whether the presenter
            // is still alive.
            AliMonitorConfig.pluginListFailed(errMsg, String.valueOf(errCode));
            BasicRequestPresenter presenter = presenterRef.get();
            if(presenter != null) {
                presenter.onError(errCode, errMsg);
            }
        }
    }


    interface RequestCallback {
        void onAsyncTaskStart();

        void onAsyncTaskStop();

        void onRequestSuccess(int tasKStatus, Object result);

        void onRequestFailed(int taskStatus, int errCode, String errMsg);

        void onRequestCancel();
    }

    /**
     * runTask receives each task, and commit flushes any queued ones; the default engine runs each
     * task at once and commit does nothing.
     */
    interface TaskEngine {
        void runTask(AsyncPresenterTask task);

        void commit();
    }
}

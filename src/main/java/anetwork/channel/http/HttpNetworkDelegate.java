/*
 * Sends requests over HTTP by wrapping each one in an HttpTask. syncSend calls the task's
 * synchronous send, while asyncSend queues the task on one of two thread pools, arms a 20000 ms
 * timeout for it and hands back its future wrapped as a ParcelableFuture. Hosts accepted by
 * UrlPolicy go to the priority pool, where background paths get background priority; other hosts
 * go to the common pool at the default normal priority.
 */
package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork$Stub;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.entity.RequestContext;
import anetwork.channel.entity.Task$TaskPriority;
import anetwork.channel.timer.TimeoutHandler;
import anetwork.channel.timer.TimeoutScheduler;
import anetwork.channel.policy.UrlPolicy;

import java.net.URL;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.common.util.TBSdkLog;

import pnf.this_.object.does.not.Exist;

public class HttpNetworkDelegate extends RemoteNetwork$Stub {
    public HttpNetworkDelegate(Context context) {
        // The environment is set up in the constructor, before this delegate can send anything.
        HttpEnvironment.init(context);
    }

    private HttpTask createTask(ParcelableRequest parcelableRequest, ParcelableNetworkListener parcelableNetworkListener) {
        Exist.mark(Exist.check() ? 1 : 0);
        // The context is typed as HTTP, and the result object and handler are left null.
        return new HttpTask(new RequestContext(parcelableRequest, RequestContext.TYPE_HTTP), null, null, parcelableNetworkListener);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest parcelableRequest) {
        Exist.mark(Exist.check() ? 1 : 0);
        return createTask(parcelableRequest, null).sendSync();
    }

    private void scheduleTimeout(Future future, HttpTask httpTask) {
        Exist.mark(Exist.check() ? 1 : 0);
        // The timeout task receives this delegate, the pool future and the task, and the handler
        // is scheduled 20000 ms after submission.
        TimeoutScheduler.schedule(new TimeoutHandler(new TimeoutTask(this, future, httpTask)), 20000L);
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest parcelableRequest, ParcelableNetworkListener parcelableNetworkListener) {
        Exist.mark(Exist.check() ? 1 : 0);
        URL url = parcelableRequest.getURL();
        HttpTask task = createTask(parcelableRequest, parcelableNetworkListener);
        ThreadPoolExecutor executorService = null;
        if (UrlPolicy.isPriorityHost(url.getHost())) {
            Task$TaskPriority taskPriority = Task$TaskPriority.normal;
            if (UrlPolicy.isBackgroundPath(url.getPath())) {
                taskPriority = Task$TaskPriority.background;
            }
            task.setPriority(taskPriority);
            executorService = ExecutorPool.getPriorityExecutor();
        } else {
            executorService = ExecutorPool.getCommonExecutor();
        }
        Future future = null;
        try {
            future = executorService.submit(task);
            // onSubmitted and the timeout run only after submit has succeeded.
            task.onSubmitted();
            scheduleTimeout(future, task);
        } catch (Exception e) {
            // If submit throws, the error is logged and a wrapper around a null future is still
            // returned, with no timeout scheduled.
            TBSdkLog.w("ANet.HttpNetworkDelegate", "submit task error:", e);
        }
        return new ParcelableFutureResponse(future);
    }
}

/*
 * Stand-in for the network SDK (anetwork): one request sent over HTTP. The transfer goes through
 * the OkHttp stand-in (HttpNetwork); the status and headers, the body (one chunk) and the end
 * reach the caller's listener. A request that times out first ends with code -10, and a late
 * answer is dropped.
 */
package anetwork.channel.http;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.entity.RequestContext;
import anetwork.channel.entity.ResponseListener;
import anetwork.channel.entity.Task$TaskPriority;
import anetwork.channel.statist.RequestStatistic;

public class HttpTask implements Callable<NetworkResponse> {
    public static final int ERROR_TIMEOUT = -10;

    protected final RequestContext request;
    protected final ResponseListener dispatcher;
    protected final RequestStatistic statistic;
    protected volatile Task$TaskPriority priority = Task$TaskPriority.normal;
    protected volatile long submitTime;
    private final AtomicBoolean finished = new AtomicBoolean(false);

    public HttpTask(RequestContext request, ParcelableObject context, Handler handler, ParcelableNetworkListener listener) {
        this.request = request;
        this.dispatcher = new ResponseListener(context, handler, listener, request);
        this.statistic = new RequestStatistic(request);
    }

    public void setPriority(Task$TaskPriority priority) {
        this.priority = priority;
    }

    public Task$TaskPriority getPriority() {
        return priority;
    }

    public void onSubmitted() {
        submitTime = System.currentTimeMillis();
    }

    public NetworkResponse sendSync() {
        return call();
    }

    @Override
    public NetworkResponse call() {
        statistic.onRequestStart();
        NetworkResponse response;
        if (request == null || request.getRequest() == null || request.getRequest().getRequest() == null) {
            response = new NetworkResponse(HttpNetwork.ERROR_BAD_REQUEST);
            response.setDesc("no request");
        } else {
            Response r = new HttpNetwork(HttpEnvironment.getContext()).syncSend(request.getRequest().getRequest(), null);
            response = toNetworkResponse(r);
        }
        if (!finished.compareAndSet(false, true)) {
            return response;
        }
        int code = response.getStatusCode();
        statistic.recordResponse(code, response.getConnHeadFields());
        if (code > 0) {
            dispatcher.onHeaders(code, response.getConnHeadFields());
            byte[] body = response.getBytedata();
            if (body != null && body.length > 0) {
                statistic.onFirstChunk();
                dispatcher.onDataChunk(1, body.length, body.length, body);
            }
        }
        DefaultFinishEvent event = new DefaultFinishEvent(code, response.getDesc(), statistic.getStatisticData());
        statistic.onFinish(event);
        response.setStatisticData(statistic.getStatisticData());
        dispatcher.onFinish(event);
        return response;
    }

    /** Ends the request with a timeout unless its answer came first. */
    public void onTimeout() {
        if (finished.compareAndSet(false, true)) {
            statistic.setTimeoutInfo("20S");
            DefaultFinishEvent event = new DefaultFinishEvent(ERROR_TIMEOUT, "timeout", statistic.getStatisticData());
            statistic.onFinish(event);
            dispatcher.onFinish(event);
        }
    }

    private static NetworkResponse toNetworkResponse(Response r) {
        if (r instanceof NetworkResponse) {
            return (NetworkResponse) r;
        }
        NetworkResponse response = new NetworkResponse(r == null ? HttpNetwork.ERROR_IO : r.getStatusCode());
        if (r != null) {
            response.setDesc(r.getDesc());
            response.setBytedata(r.getBytedata());
            response.setConnHeadFields(r.getConnHeadFields());
            response.setError(r.getError());
            response.setStatisticData(r.getStatisticData());
        }
        return response;
    }
}

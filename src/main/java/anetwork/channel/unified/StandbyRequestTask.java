/*
 * Runs a backup copy of a request over a standby session, racing a multipath task that shares the
 * same RequestContext. run() returns early if the task was cancelled or the context is already
 * done, then looks up a standby session and, when one exists, adds stored cookies and hands the
 * request to that session with a RequestCb. The callbacks act as a gate: onResponseCode accepts
 * only a 200 that arrives before the multipath task has answered, and only then are data chunks
 * and the finish event passed on to the shared callback. The context's isDone flag is shared, so
 * at most one finish is delivered through it.
 */
package anetwork.channel.unified;

import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.RequestCb;
import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.bytes.ByteArray;
import anet.channel.request.Cancelable;
import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;
import anet.channel.util.HttpHelper;
import anet.channel.util.StringUtils;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.cookie.CookieManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StandbyRequestTask implements IUnifiedTask {

    private static final String TAG = "anet.StandbyRequestTask";
    private RequestContext requestContext;
    private Request awcnRequest;
    /**
     * Taken from the response headers once a 200 is accepted and reported with every chunk; stays
     * 0 until then.
     */
    private int contentLength = 0;
    /**
     * Counts forwarded chunks, so the first chunk is reported as index 1.
     */
    private int dataChunkIndex = 0;
    /**
     * Set only after a 200 is accepted; until then data and finish callbacks are dropped.
     */
    private AtomicBoolean responseReturn = new AtomicBoolean(false);
    private volatile boolean isCanceled = false;
    /**
     * Holds the handle returned by session.F; it stays null until run() has sent the request.
     */
    volatile Cancelable cancelable = null;

    public StandbyRequestTask(RequestContext requestContext) {
        this.requestContext = requestContext;
        this.awcnRequest = requestContext.config.getAwcnRequest();
    }

    /**
     * 预处理请求.
     * 开启请求cookie时，把CookieManager中该url的cookie追加到请求头已有的cookie之后。
     */
    private Request preProcessRequest(Request request) {
        boolean needRebuild = false;
        String cookies = null;
        Request.Builder builder = null;

        if (requestContext.config.isRequestCookieEnabled()) {
            cookies = CookieManager.getCookie(requestContext.config.getUrlString());
            if (!TextUtils.isEmpty(cookies)) {
                needRebuild = true;
            }
        }

        // The request is rebuilt only when the cookie store returned something, so an empty result
        // leaves any existing Cookie header untouched.
        if (needRebuild) {
            builder = request.newBuilder();
            String currentCookies = request.getHeaders().get("Cookie");
            if (!TextUtils.isEmpty(currentCookies)) {
                // Existing header cookies come first, joined to the stored ones with "; ".
                cookies = StringUtils.e(currentCookies, "; ", cookies);
            }
            builder.K("Cookie", cookies);
        }

        return builder != null ? builder.M() : request;
    }


    @Override
    public void cancel() {
        this.isCanceled = true;
        // If the request was not sent yet, the flag alone stops it, because run() checks it first.
        if (cancelable != null) cancelable.cancel();
    }

    @Override
    public void run() {
        ALog.h(TAG, "[StandbyRequestTask] run", requestContext.seqNum, "isCanceled", isCanceled, "isDone", requestContext.isDone.get());
        // The context may already be finished by the other path, in which case there is nothing to
        // race.
        if (isCanceled || requestContext.isDone.get()) {
            return;
        }
        if (GlobalAppRuntimeInfo.e() == null) {
            return;
        }

        final Session session = SessionCenter.getInstance().getStandbySessionInstance(requestContext.config.getHttpUrl())
                .n(requestContext.seqNum);
        // With no standby session the task ends without sending anything or calling back.
        if (session != null) {
            ALog.h(TAG, "[StandbyRequestTask] has standby session, send request", requestContext.seqNum, "session", session);
            final Request request = preProcessRequest(awcnRequest);
            RequestStatistic requestStatistic = requestContext.config.rs;

            cancelable = session.F(request, new RequestCb() {
                @Override
                public void onDataReceive(ByteArray data, boolean isLast) {
                    // Chunks from a response that was never accepted, for example a non-200 or one
                    // that lost to multipath, are discarded here.
                    if (!responseReturn.get() || isCanceled) {
                        return;
                    }
                    if (requestContext.isDone.get()) {
                        return;
                    }
                    dataChunkIndex++;
                    if (requestContext.callback != null) {
                        requestContext.callback.onDataReceiveSize(dataChunkIndex, contentLength, data);
                    }
                }

                @Override
                public void onFinish(int httpCode, String msg, RequestStatistic rs) {
                    if (!responseReturn.get() || isCanceled) {
                        return;
                    }
                    // getAndSet claims the shared done flag, so a second finish from either path
                    // is ignored.
                    if (requestContext.isDone.getAndSet(true)) {
                        return;
                    }
                    if (ALog.i(2)) {
                        ALog.h(TAG, "[onFinish]", requestContext.seqNum, "code", httpCode, "msg", msg);
                    }

                    // Connection details are recorded from the standby session before the
                    // statistic is marked done.
                    rs.setConnType(session.n());
                    rs.setIPAndPort(session.p(), session.q());

                    requestContext.cancelTimeoutTask();
                    rs.isDone.set(true);
                    if (requestContext.callback != null) {
                        requestContext.callback.onFinish(new DefaultFinishEvent(httpCode, msg, request));
                    }

                }

                @Override
                public void onResponseCode(int code, Map<String, List<String>> headers) {
                    if (requestContext.isDone.get() || isCanceled) {
                        return;
                    }
                    // Whichever path answers first wins; a late standby response is ignored.
                    if (requestContext.multiPathTask != null && requestContext.multiPathTask.isResponseReturn()) {
                        //多路通道已返回响应时，忽略备通道的回包
                        return;
                    }

                    if (code != 200) {
                        //仅200情况下，才用备通道回调结果给业务线程
                        return;
                    }
                    // Only a 200 answer that came first stands the multipath task down.
                    requestContext.cancelMultiPathTask();

                    responseReturn.set(true);
                    requestContext.cancelTimeoutTask();
                    CookieManager.setCookie(requestContext.config.getUrlString(), headers);
                    // The length is stored before the callback, so every chunk that follows
                    // reports it.
                    contentLength = HttpHelper.g(headers);

                    if (requestContext.callback != null) {
                        requestContext.callback.onResponseCode(code, headers);
                    }

                }
            });
        }
    }

    public boolean isCanceled() {
        return this.isCanceled;
    }

    public boolean isResponseReturn() {
        return this.responseReturn.get();
    }
}

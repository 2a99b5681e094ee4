/*
 * Receives the SPDY session and stream callbacks for one network request and turns them into a
 * single finish event for a ResponseListener. The flow runs like this: startRequest records a
 * request id and arms a 20-second timer. Stream callbacks are then matched against that id,
 * delivering headers, decoding gzip chunks and finally classifying the stream's close status.
 * Session failures, stream errors and timeouts go one of three ways: degrade through the listener,
 * reset for a retry, or finish with an error code. Each finishing path checks the shared finished
 * flag first, and methods that touch this state synchronize on the instance.
 */
package anetwork.channel.anet;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.connection.NetworkConnectionHelper;
import anetwork.channel.degrade.degrade.DegradeHelper;
import anetwork.channel.entity.RequestContext;
import anetwork.channel.entity.ResponseListener;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.http.NetworkStatusHelper.NetworkStatus;
import anetwork.channel.ssl.SessionCallback;
import anetwork.channel.statist.RequestStatistic;
import anetwork.channel.statist.SpdyStatisticReporter;
import anetwork.channel.statist.StatisticsUtil;
import anetwork.channel.timer.TimeoutHandler;
import anetwork.channel.timer.TimeoutScheduler;
import anetwork.channel.url.UrlPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SpdySession;
import org.android.spdy.Spdycb;
import org.android.spdy.SuperviseConnectInfo;
import org.android.spdy.SuperviseData;

/**
 * Subclasses supply the abstract hooks (onError, onFailed, onHeaders, onDataChunk,
 * onStreamFinish), which run after the matching listener call.
 */
public abstract class ACallback implements Cancelable, SessionCallback, Spdycb {
    private static final String TAG = "ANet.ACallback";

    /**
     * 引用网络请求
     */
    protected RequestContext request;
    /**
     * 网络请求回调对象
     */
    protected ResponseListener listener;
    /**
     * 请求统计对象
     */
    protected RequestStatistic statistic;
    /**
     * 全局streamId
     */
    protected long streamId = 0;
    /**
     * response length
     */
    protected int contentLength = -1;
    /**
     * chunk index
     */
    private int chunkIndex;
    /**
     * gzip flag
     */
    private boolean gzip = false;
    /**
     * gzip temporary stream buffer
     */
    private ByteArrayOutputStream tmpStream;
    /**
     * lock
     */
    protected Object lock = new Object();
    /**
     * 标识当前回调通知是否是最终的结束。
     */
    private volatile Boolean finished = false;
    /**
     * 错误号
     */
    protected int errorCode = -1;
    /**
     * 发起请求的start 时间戳
     */
    public long startTime = 0;
    /**
     * session有可能被置空,保证线程同步
     */
    public Object sessionLock = new Object();

    /**
     * spdySession对象
     */
    protected SpdySession spdySession;

    // request超时定时器
    public TimeoutHandler timer = new TimeoutHandler(new TimeoutCallback(this));

    /**
     * record request ID.
     */
    protected Object requestId = null;
    /**
     * response buffer
     */
    private ByteArrayOutputStream dataBuffer = null;

    /**
     * Reports a failed session with the request's statistics properties, plus the IP and port that
     * were tried.
     */
    private void reportSessionError(int statusCode, String host, String ip, String port) {

        // The properties map is built from the request context first, so the ip and port entries
        // are added to it afterwards.
        Map<String, String> extProperties = StatisticsUtil.buildExtProperties("spdy session failed error.", null, request);
        extProperties.put("ip", ip);
        extProperties.put("port", port);

        mtopsdk.common.a.a.a_2.a("Page_Net_Exception", 65114, statusCode, "nw", host, extProperties);
    }

    // 设置 requestId
    private synchronized void setRequestId(Object id) {
        this.requestId = id;
    }

    // 连接超时
    private synchronized void handleTimeout(String from) {
        // Synchronized: it runs on the timer thread through TimeoutCallback, or from
        // handleSubmitError. Timeouts use error code -10. With no network the request finishes at
        // once without trying to degrade.
        TBSdkLog.i(TAG, "[onTimeOutException]");
        // 超时时间一般为20s
        statistic.setTimeoutInfo("20S");
        closeTmpStream();
        // If the request already finished, degraded or redirected, a late timeout does nothing
        // except close the gzip buffer.
        if (!this.finished) {
            if (NetworkStatusHelper.getStatus() == NetworkStatus.NO) {
                this.errorCode = -10;
                finish();
            } else {
                // Passes the timeout code to the listener rather than a SPDY status; a true return
                // means another path has taken over the request.
                boolean ret = listener.tryDegrade(-10, request.getHost(),
                    request.getIp(), request.getConnType());
                if (!ret) {
                    this.errorCode = -10;
                    finish();
                } else {
                    // Marking finished without sending a finish event makes every later callback
                    // for this attempt return early.
                    this.finished = true;
                    statistic.markDegraded();
                }
                TBSdkLog.i(TAG, "请求已经完成");
            }
        }
    }

    // 检测 requestId 是否相同
    private boolean checkRequestId(Object rId) {
        // Either id being null counts as a mismatch, so once reset clears requestId, callbacks are
        // dropped until startRequest sets a new id.
        boolean isSame = false;
        synchronized (this) {
            if (rId != null && this.requestId != null) {
                isSame = rId.equals(this.requestId);
            }
        }
        if (!isSame) {
            // The requestId in this log line is read outside the monitor, so it may differ from
            // the value that was compared.
            TBSdkLog.i(TAG, "requestId not match. rId:" + rId + " requestId:" + this.requestId);
        }
        return isSame;
    }

    /**
     * parse stream request status code
     *
     * @param spdyStreamStatus spdy status code
     * @return
     */
    private ErrorType getStreamErrorType(int spdyStreamStatus) {

        // Maps a stream close status to an action. For example, -2014 gives degrade when the
        // request has degrade attempts left (count 2) and retry when the count is 0.
        ErrorType ret = ErrorType.finsh;
        switch (spdyStreamStatus) {
        case -2004:
        case -2012:
        case -2011:
        case -2018:
        case -2020:
        case -2017:
        case -2014:
        case -2015:
        case -2016:
            if (this.request.getDegradeCount() > 0) {
                // 可以降级
                ret = ErrorType.degrade;
            } else {
                ret = ErrorType.retry;
            }
            break;
        case 0:
            ret = ErrorType.finsh;
            break;
        // Apart from 0, only -2005 sets errorCode here, to -5, and stops. Any code not listed,
        // such as -3000, falls to degrade.
        case -2005:
            this.errorCode = -5;
            ret = ErrorType.finsh;
            break;

        default:
            ret = ErrorType.degrade;
            break;
        }

        TBSdkLog.i(TAG, "[parseSpdyStatusCode] ret:" + ret);
        return ret;
    }

    /**
     * parse session callback status code
     *
     * @param spdySessionStatus spdy session status
     * @return
     */
    private ErrorType getSessionErrorType(int spdySessionStatus) {
        // Same three-way choice for session failures, but with a longer retryable list, and
        // without changing errorCode.
        ErrorType ret = ErrorType.finsh;

        switch (spdySessionStatus) {
        case -2002:
        case -2003:
        case -2004:
        case -2010:
        case -2011:
        case -2012:
        case -2013:
        case -2014:
        case -2015:
        case -2016:
        case -2017:
        case -2018:
        case -2019:
        case -2020:
        case -2021:
        case -2022:
        case -2035:
        case -2050:
        case -2500:
            if (this.request.getDegradeCount() > 0) {
                ret = ErrorType.degrade;
            } else {
                ret = ErrorType.retry;
            }
            break;

        // These two codes go straight to degrade, whatever the degrade count.
        case -2030:
        case -2031:
            ret = ErrorType.degrade;
            break;

        // A session failure of -2005 stops without a retry or a degrade attempt.
        case -2005:
            ret = ErrorType.finsh;
            break;

        default:
            ret = ErrorType.degrade;
            break;
        }

        return ret;
    }

    /**
     * 发送finish回调，释放资源
     */
    private void sendOnFinishCallback(int errorCode) {
        // The finished flag is logged before the lock is taken, so the logged value can be stale.
        TBSdkLog.i(TAG, request.getSeqNo(),
            "[sendOnFinishCallback] bFinish:" + finished);
        closeTmpStream();
        // Checking and setting finished under one lock means two finishing paths that race through
        // this method deliver a single onFinish.
        synchronized (this.lock) {
            if (!this.finished) {
                DefaultFinishEvent event = new DefaultFinishEvent(errorCode, statistic.getStatisticData());
                statistic.onFinish(event);
                this.listener.onFinish(event);
                // This success check reads the errorCode argument, which also goes into the
                // event.
                if (errorCode >= 0) {
                    // 这里是success finish
                    DegradeHelper.onRequestSuccess(request.getHost());
                }
                TBSdkLog.i(TAG, "[sendOnFinishCallback] " + event);
            }
            // Set even when already true, so reaching here always leaves the request finished.
            this.finished = true;
        }
    }

    /**
     * close gzip temporary stream
     */
    private void closeTmpStream() {
        // Close failures are only logged; the reference is dropped either way, so the next gzip
        // body starts with a fresh buffer.
        if (null != this.tmpStream) {
            try {
                this.tmpStream.close();
            } catch (Throwable e) {
                TBSdkLog.w(TAG, "tmpStream.close() error.", e);
            }
            //help GC
            tmpStream = null;
        }
    }

    /**
     * clear request context
     */
    private void reset() {
        // Clears per-attempt response state so a retried or redirected stream begins at chunk 0
        // without gzip.
        this.streamId = 0;
        this.contentLength = 0;
        this.chunkIndex = 0;
        this.gzip = false;
        this.tmpStream = null;
        // Cancelling the timer here means a retry needs startRequest again to get timeout
        // protection back.
        timer.cancel();
        // Nulling the id makes checkRequestId reject any late callback from the abandoned stream.
        setRequestId(null);
    }

    /**
     * clear spdySession ref
     */
    private void clearSession() {
        synchronized (this.sessionLock) {
            this.spdySession = null;
        }
    }

    /**
     * Only clears state; starting the next attempt is left to the caller.
     */
    public void retry() {
        this.reset();
    }

    public abstract void onError(int errorCode);

    public abstract void onDataChunk(int chunkIndex, int dataLen, int totalLen, byte[] data);

    public abstract void onHeaders(int headCode, Map<String, List<String>> map);

    /**
     * Callbacks are accepted only after this sets the id that connectionInfo must equal.
     */
    public void startRequest(long startTime, Object requestId) {
        this.startTime = startTime;
        setRequestId(requestId);
        statistic.onRequestStart();

        // Arms the 20000 ms timeout; when it fires, TimeoutCallback calls handleTimeout.
        TimeoutScheduler.schedule(timer, 20000L);
    }

    /**
     * @param param ASessionCallbackParam object contain session callback param
     */
    @Override
    public void onSessionCallback(ASessionCallbackParam param) {
        if (param == null) {
            return;
        }
        // Dispatches on the method id; an unknown id is ignored.
        if (param.methodId == ASessionCallbackParam.MethodID.SPDYPINGRECVCALLBACK) {
            this.onPingRecv(param.session, param.pingTime, param.customInfo);
        }
        else if (param.methodId == ASessionCallbackParam.MethodID.SPDYSESSIONCONNECTCB) {
            this.onSessionConnect(param.session, param.connectInfo);
        }
        else if (param.methodId == ASessionCallbackParam.MethodID.SPDYSESSIONFAILEDERROR) {
            this.onSessionFailed(param.session, param.errorCode, param.customInfo);
        }
    }

    /**
     * @param spdySession set request spdySession ref
     */
    public void setSpdySession(SpdySession spdySession) {
        this.spdySession = spdySession;
    }

    /**
     * Runs the cleanup before the finished check, so a late failure still drops the session, stops
     * the timer and is reported.
     */
    public synchronized void onSessionFailed(SpdySession session, int error, Object customInfo) {
        TBSdkLog.i(TAG, request.getSeqNo(),"[spdySessionFailedError] ERROR:" + error);
        this.clearSession();
        this.timer.cancel();
        reportSessionError(error, request.getHost(), request.getIp(), request.getPort());
        if (!this.finished) {
            statistic.setSessionError("" + error);
            // -11 is the default finish code for session failures; it is changed below only for
            // -2035 and -2005.
            this.errorCode = -11;

            // With no network, the failure is final: no degrade, no retry.
            if (NetworkStatusHelper.getStatus() == NetworkStatus.NO) {
                this.onError(error);
                this.sendOnFinishCallback(this.errorCode);
            } else {
                ErrorType errorType = this.getSessionErrorType(error);
                request.setStatisticData(statistic.getStatisticData());
                // Degrade is attempted for degrade-type errors, and for retry-type errors once
                // retries are used up; the call is skipped entirely when neither holds.
                if ((errorType == ErrorType.degrade || (errorType == ErrorType.retry && !this.request.canRetry()))
                        && listener.tryDegrade(error,
                        request.getHost(), request.getIp(), request.getConnType())) {

                    /**
                     * <br>1: [降级][成功], 不再向终端回调
                     */
                    this.finished = true;
                    statistic.markDegraded();
                } else {
                    // Reached when degrading was not attempted or failed: a retryable request
                    // resets; otherwise it ends with an error.
                    if ((errorType == ErrorType.degrade || errorType == ErrorType.retry) && this.request.canRetry()) {
                        this.retry();
                    } else {
                        this.onError(error);
                        // 连接出错
                        if (error == -2035) {
                            this.errorCode = -13;
                        } else if (error == -2005) {
                            this.errorCode = -5;
                        }
                        this.sendOnFinishCallback(this.errorCode);
                    }
                }
            }
        }
    }

    public synchronized void onPingRecv(SpdySession session, long pingTime, Object customInfo) {
        TBSdkLog.i(TAG,"[spdyPingRecvCallback]");
    }

    public synchronized void onSessionConnect(SpdySession session, SuperviseConnectInfo superviseConnectInfo) {
        TBSdkLog.i(TAG, statistic.getSeqNo(),
            "[spdySessionConnectCB]");
        // Start of the callback, measured against startTime for the debug log below.
        long doCallbackBeginTime = System.currentTimeMillis();
        if (null != superviseConnectInfo) {
            statistic.onSessionConnected();
            // Connect time recorded here is the sum of the TCP connect and handshake times from
            // the supervise info.
            statistic.setConnectTime(superviseConnectInfo.connectTime
                + superviseConnectInfo.handshakeTime);

            SpdyStatisticReporter.reportConnect(session, request.getHost(), request.getPort());
            // Proxy connections are left out of the per-IP connection record.
            if (! request.isProxy()) {
                NetworkConnectionHelper.recordConnected(request.getIp(), request.getConnType());
            }
        }
        if (TBSdkLog.isPrintLog()) {
            long end = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(100);
            sb.append("[spdySessionConnectCB]-time=").append(doCallbackBeginTime - this.startTime)
                    .append(";    doCallbackTime=").append(end - doCallbackBeginTime)
                    .append(";    ");
            if (null != superviseConnectInfo) {
                sb.append("connect_time=").append(superviseConnectInfo.connectTime)
                        .append(";");
            }
            sb.append("session=").append(session);
            TBSdkLog.d(TAG, sb.toString());
        }
    }

    /**
     * 重定向重试
     */
    public void redirectRetry() {

        this.reset();
    }

    public abstract void onFailed(int errorCode);

    /**
     * 以当前错误号结束请求并回调给用户层。
     */
    public synchronized void finish() {
        // Uses whatever errorCode holds now, which may be a status code taken from the response
        // headers.
        TBSdkLog.i(TAG, "[doFinish]");
        this.sendOnFinishCallback(this.errorCode);
    }

    /**
     * 以固定错误号结束请求。
     */
    protected synchronized void finishWithError() {
        // Sends a fixed -5 and ignores the current errorCode.
        this.sendOnFinishCallback(-5);
    }

    /**
     * 响应结束回调
     */
    public abstract void onStreamFinish();

    public void handleSubmitError() {

        // Cancels the pending timer first, then treats the submit failure exactly like a timeout,
        // so the request either degrades or finishes with -10.
        this.timer.cancel();
        this.handleTimeout("submitRequestError");

    }

    @Override
    public synchronized void spdyDataChunkRecvCB(SpdySession session,
                                                 boolean isEof, long streamId, byte[] data, int len,
                                                 Object connectionInfo) {
        // The debug log turns the raw chunk bytes into a String, so gzip data appears garbled in
        // it.
        if (TBSdkLog.isPrintLog()) {
            StringBuilder sb = new StringBuilder();
            sb.append("[spdyDataChunkRecvCB] : streamId=").append(streamId)
                    .append(";len=").append(len).append(";fin=").append(isEof)
                    .append(";bGzip=").append(this.gzip).append(";index=")
                    .append(this.chunkIndex).append(";")
                    .append(System.getProperty("line.separator"));
            if (null != data) {
                sb.append("data=").append(new String(data));
            } else {
                sb.append("data=null");
            }
            TBSdkLog.d(TAG, statistic.getSeqNo(),
                    sb.toString());
        }
        if (checkRequestId(connectionInfo)) {
            if (this.finished) {
                return;
            }
            // reset() zeroes chunkIndex, so it is 0 on the first chunk of an attempt. A gzip body
            // keeps it at 0 until EOF, so there the first chunk is the one that finds no tmpStream.
            // A new data buffer is created per attempt.
            if (0 == this.chunkIndex && (!this.gzip || null == this.tmpStream)) {
                statistic.onFirstChunk();
                dataBuffer = statistic.createDataBuffer();
            }
            // Gzip bodies are buffered whole and delivered as a single decoded chunk on EOF; plain
            // bodies are delivered chunk by chunk.
            if (this.gzip) {// gzip
                if (null == this.tmpStream) {
                    this.tmpStream = new ByteArrayOutputStream();
                }
                try {
                    // buffer gzip data
                    this.tmpStream.write(data);
                } catch (IOException e) {
                    TBSdkLog.w(TAG, "tmpStream.write(out) error.", e);
                } catch (Throwable e) {
                    TBSdkLog.w(TAG, "tmpStream.write(out) error.", e);
                }
                if (isEof) {
                    // 解压失败时回调原始数据
                    byte[] result = data;
                    try {
                        this.tmpStream.flush();
                        byte[] out = this.tmpStream.toByteArray();
                        result = ResponseUtils.unGzip(out);
                        if (TBSdkLog.isPrintLog()) {
                            TBSdkLog.d(TAG, "before:gzip:"
                                    + (null == out ? "" : new String(out)));
                            TBSdkLog.d(TAG, "after:gzip:"
                                    + (null == result ? "" : new String(result)));
                        }
                    } catch (IOException e) {
                        TBSdkLog.w(TAG, "tmpStream.flush() error.", e);
                    } catch (Throwable e) {
                        TBSdkLog.w(TAG, "tmpStream.flush() error.", e);
                    } finally {
                        this.closeTmpStream();
                    }
                    // If unGzip returns null, len stays as the last chunk's length and a null
                    // result is passed on.
                    if (result != null) {
                        len = result.length;
                    }
                    // The index is incremented before delivery, so the first chunk a listener sees
                    // is numbered 1.
                    this.chunkIndex++;
                    this.listener.onDataChunk(this.chunkIndex, len,
                        this.contentLength, result);
                    this.onDataChunk(this.chunkIndex, len, this.contentLength,
                        result);
                    statistic.appendData(dataBuffer, data);
                }
            } else {
                this.chunkIndex++;
                this.listener.onDataChunk(this.chunkIndex, len,
                    this.contentLength, data);
                this.onDataChunk(this.chunkIndex, len, this.contentLength,
                    data);
                statistic.appendData(dataBuffer, data);
            }

            // Statistics are closed out on EOF for both gzip and plain bodies.
            if (isEof) {
                statistic.onDataFinish(dataBuffer);
            }
        }
    }

    @Override
    public synchronized void spdyDataRecvCallback(SpdySession session, boolean isFin,
                                                  long streamId, int len, Object connectionInfo) {
        if (checkRequestId(connectionInfo)) {
            if (this.finished) {
                return;
            }
            TBSdkLog.i(TAG, statistic.getSeqNo(),
                "[spdyDataRecvCallback] fin:" + isFin);
            // Only the final data callback matters: it records the content length parsed from the
            // headers and lets the subclass finish the stream.
            if (isFin) {
                statistic.setContentLength((long) this.contentLength);
                this.onStreamFinish();
            }
        }
    }

    @Override
    public synchronized void spdyDataSendCallback(SpdySession session, boolean isFin,
                                                  long streamId, int len, Object connectionInfo) {
        if (checkRequestId(connectionInfo)) {
            if (this.finished) {
                return;
            }
            // 请求发送结束
            statistic.onSendFinish();
        }
    }

    @Override
    public synchronized void spdyOnStreamResponse(SpdySession session, long streamId,
                                                  Map<String, List<String>> headers, Object connectionInfo) {
        // Logging and timer cancelling happen before the finished check, so a response that
        // arrives after a degrade still stops the timer.
        String traceId = statistic.getSeqNo();
        TBSdkLog.i(TAG, traceId, "[spdyOnStreamResponse]");
        TBSdkLog.d(TAG, traceId, "[spdyOnStreamResponse]headers：" + headers);
        if (checkRequestId(connectionInfo)) {
            // 收到响应，取消超时定时器
            this.timer.cancel();
            if (this.finished) {
                return;
            }
            // The field now holds the response status. finish later passes it to
            // sendOnFinishCallback for its success check.
            this.errorCode = ResponseUtils.parseStatusCode(headers);
            // 检测重定向
            boolean redirect = false;
            // A null URL means the response is not a redirect to follow.
            URL url = ResponseUtils.parseRedirectUrl(request, this.errorCode, headers);
            statistic.recordResponse(errorCode,headers);
            if (url != null) {
                redirect = true;
                // Example: an http request redirected to https has different schemes, so the
                // listener handles the redirect whatever isRedirectDegradable returns.
                boolean schemeTheSame = url.getProtocol().equalsIgnoreCase(
                    request.getUrl().getProtocol());
                boolean redirectable = DegradeHelper.isRedirectDegradable(url,
                    UrlPolicy.fromUrl(request.getUrl().toString()));
                // 记录重定向后url
                this.request.setRedirectUrl(url);
                // Handing the redirect to the listener finishes this callback; a same-scheme
                // redirect that is not degradable instead just resets state.
                if (redirectable || !schemeTheSame) {
                    // 重定向
                    this.finished = true;
                    request.onRedirect();
                    request.setStatisticData(statistic.getStatisticData());
                    this.listener.onRedirect();
                    TBSdkLog.i(TAG, traceId, "[spdyOnStreamResponse]使用http协议跳转:" + request.getRedirectCount());
                } else {
                    // 重定向重试
                    this.redirectRetry();
                }
            }

            if (!redirect) {
                // These values are only read from a non-redirect response, because a redirected
                // response's body is not delivered.
                this.contentLength = ResponseUtils.parseContentLength(headers);
                this.gzip = ResponseUtils.isGzip(headers);
                this.streamId = streamId;

                ResponseUtils.processHeaders(request.getUrl().toString(), headers, traceId);
                statistic.recordHeaders(errorCode,headers);
                this.listener.onHeaders(this.errorCode, headers);
                this.onHeaders(this.errorCode, headers);
            }
        }
    }

    @Override
    public void spdyRequestRecvCallback(SpdySession session, long streamId,
                                        Object connectionInfo) {
    }

    @Override
    public synchronized void spdyStreamCloseCallback(SpdySession session, long streamId,
                                                     int spdyStreamStatus, Object connectionInfo, SuperviseData superviseData) {
        TBSdkLog.i(TAG, statistic.getSeqNo(),
            "[spdyStreamCloseCallback]: streamId=" + streamId + ";session=" + session
                + ";bFinish:" + this.finished + ";spdystatus:" + spdyStreamStatus);


        // Supervise data is recorded before the id check, so closes of stale or abandoned streams
        // are still reported.
        statistic.setSuperviseData(superviseData);
        SpdyStatisticReporter.reportSuperviseData(session,superviseData);
        if (checkRequestId(connectionInfo)) {
            this.timer.cancel();
            if (this.finished) {
                return;
            }
            statistic.setSpdyStatus(spdyStreamStatus);
            // getStreamErrorType may already set errorCode to -5 for -2005.
            ErrorType errorType = this.getStreamErrorType(spdyStreamStatus);
            request.setStatisticData(statistic.getStatisticData());
            // Unlike the session path, tryDegrade receives -9 instead of the raw stream status.
            if ((errorType == ErrorType.degrade || (errorType == ErrorType.retry && !this.request.canRetry()))
                    && listener.tryDegrade(-9, request.getHost(), request.getIp(), request.getConnType())) {
                TBSdkLog.i(TAG, "(要降级的||不能重试的)&&能降成功的，降级");
                this.finished = true;
                statistic.markDegraded();

            } else {
                if ((errorType == ErrorType.degrade || errorType == ErrorType.retry) && this.request.canRetry()) {
                    //还剩重试的能力，重试
                    TBSdkLog.i(TAG, "(降级不成功||需要重试的)&&没超过重试次数，重试");
                    this.retry();
                } else {
                    // 其他，发送结束消息
                    TBSdkLog.i(TAG, "其他，发送结束消息");
                    // Example: status -2005 finishes with -5, any other nonzero status with -9,
                    // and 0 leaves errorCode as the response status code from the headers.
                    if (spdyStreamStatus == -2005) {
                        this.errorCode = -5;
                    } else {
                        if (spdyStreamStatus != 0) {
                            this.errorCode = -9;
                        }
                    }
                    this.onFailed(spdyStreamStatus);
                    this.sendOnFinishCallback(this.errorCode);

                    // 清空spdySession引用
                    clearSession();
                }
            }
        }
    }

    /**
     * request callback timeout exception
     */
    static class TimeoutCallback implements TimeoutHandler.ICallback {

        /**
         * A weak reference, so the scheduled timer does not keep the callback alive; if the
         * callback has been collected, the timeout is dropped.
         */
        WeakReference<ACallback> weakCallback;

        public TimeoutCallback(ACallback callback) {
            this.weakCallback = new WeakReference<ACallback>(callback);
        }

        @Override
        public void onTimeout() {
            ACallback callback = null;
            // Delegates to the synchronized handleTimeout, so the timeout cannot interleave with
            // stream callbacks.
            if (null != (callback = weakCallback.get())) {
                callback.handleTimeout("callback");
            }
        }
    }

    /**
     * The decision reached for a session or stream failure; finsh ends the request without a retry
     * or degrade attempt.
     */
    enum ErrorType {
        /**
         * 重试
         */
        retry,
        /**
         * 降级
         */
        degrade,
        /**
         * 停止
         */
        finsh
    }
}

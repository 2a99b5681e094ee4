/*
 * Keeps one server-sent-events connection open for the app, built from a device id, an app key and
 * the caller's latest sequence, and reports link up and down to a listener and each event's data
 * to a receiver. buildConnect stores the callbacks, sets startTask and the retry budget, and then
 * calls init; init builds the query and headers, and initSse swaps any old EventSource for a new
 * one. Library callbacks record tracking data on their own thread, then post their state work to
 * the main-thread Handler, where isCurrent drops work from a replaced source or from after
 * disConnect. A failure, or a TIMEOUT or UNKNOWN close, reconnects through retry, which spends one
 * unit of retryCount per new connection. disConnect clears the callbacks and cancels the source.
 */
package com.alibaba.android.powermsgbridge.sse;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.intl.sse.EventSource;
import com.alibaba.android.intl.sse.EventSourceListener;
import com.alibaba.android.intl.sse.EventSources;
import com.alibaba.android.intl.sse.pojo.BaseEventSourceMsg;
import com.alibaba.android.intl.sse.pojo.EventSourceCloseType;
import com.alibaba.android.intl.sse.pojo.EventSourceFailureType;
import com.alibaba.android.powermsgbridge.api.SeqListener;
import com.alibaba.android.powermsgbridge.base.RawDataReceiver;
import com.alibaba.android.powermsgbridge.utils.MsgUTUtils;
import com.alibaba.android.powermsgbridge.utils.NetworkUtils;
import com.alibaba.android.powermsgbridge.utils.SseUtil;
import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 全站长连接: Sse 实现。
 */
public class SingleSseMsgDispatcher {

    /**
     * 长连接的核心，管理整个长连接的状态。
     * 本类通过 Handler 将 eventSource 相关回调的处理切回主线程。
     */
    private volatile EventSource eventSource;

    /**
     * Receives the data string of each event, only while startTask is true; disConnect clears it.
     */
    private RawDataReceiver msgReceiver;

    /**
     * Told about the link state only when isLink actually flips.
     */
    private LinkStatusListener linkStatusListener;

    /**
     * 提供建立连接时使用的 seq。
     */
    private SeqListener seqListener;
    /**
     * Remaining reconnect attempts. buildConnect sets it from SseUtil.getRetryTimes(), while
     * disConnect and changeLinkStatue put it back to 5.
     */
    private int retryCount = 5;

    /**
     * The one shared instance that getInstance hands out.
     */
    private static volatile SingleSseMsgDispatcher dispatcher;

    /**
     * Sent as the "deviceId" header on every new connection.
     */
    private String deviceId;

    /**
     * Sent as the "appkey" query parameter on every new connection.
     */
    private String appkey;

    /**
     * Last link state reported, so that repeated reports of the same state are skipped.
     */
    private boolean isLink = false;

    /**
     * True between buildConnect and disConnect; it gates event delivery and isCurrent.
     */
    private boolean startTask = false;

    /**
     * Posted blocks from all callbacks run one at a time on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SingleSseMsgDispatcher() {
    }

    /**
     * The retry reset looks at the old state before the equality check. For example, while linked,
     * a TIMEOUT close calls this with false: retryCount becomes 5, isLink turns false, the
     * listener hears false, and then retry lowers the count to 4.
     */
    private void changeLinkStatue(boolean isLink) {
        if (this.isLink) {
            // 如果已经是 true 的，重置一下重试次数。
            retryCount = 5;
        }
        if (this.isLink == isLink) {
            return;
        }
        this.isLink = isLink;
        if (this.linkStatusListener != null) {
            linkStatusListener.onStatusChange(this.isLink);
        }
    }

    /**
     * Nulling the field makes isCurrent false for callbacks of the cancelled source that are still
     * queued.
     */
    private void destroy() {
        if (this.eventSource != null) {
            this.eventSource.cancel();
            this.eventSource = null;
        }
    }

    /**
     * True while a connection is wanted and the given source is the live one, so posted callbacks
     * of a replaced source change nothing.
     */
    private boolean isCurrent(EventSource source) {
        return startTask && source == this.eventSource;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SingleSseMsgDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new SingleSseMsgDispatcher();
        }
        return dispatcher;
    }

    /**
     * Runs again on every reconnect, so each new connection carries the sequence the listener
     * reports at that moment.
     */
    private void init() {
        boolean isDebug = SourcingBase.getInstance().getRuntimeContext().isDebug();
        if (isDebug) {
            EventSources.initDebug();
        }
        // With no seqListener the server gets sequence "0".
        long cursor = seqListener != null ? seqListener.getSeq() : 0;
        HashMap<String, String> query = new HashMap<>();
        HashMap<String, String> head = new HashMap<>();
        head.put("deviceId", deviceId);
        query.put("sequence", String.valueOf(cursor));
        query.put("appkey", appkey);
        String createUrl;
        String closeUrl;
        // Picks the pre-release or the production create and close endpoints from
        // NetworkUtils.isPreDev().
        if (NetworkUtils.isPreDev()) {
            createUrl = "https://pre-message.example/connection/create";
            closeUrl = "https://pre-message.example/connection/close";
        } else {
            createUrl = "https://message.example/connection/create";
            closeUrl = "https://message.example/connection/close";
        }
        initSse(query, head, createUrl, closeUrl);
    }


    /**
     * The source passed in is the failed one and is used only for tracking. Example: with
     * getRetryTimes() at 3 and no successful open, three new connections are made, and the fourth
     * failure records a retry-end event with a total of 3 and stops.
     */
    private void retry(EventSource eventSource, SeqListener liveSeq, String errorCode) {
        if (retryCount == 0) {
            Map<String, String> param = MsgUTUtils.getParameter(eventSource, liveSeq, errorCode, "");
            param.put("retryTimes", String.valueOf(SseUtil.getRetryTimes()));
            MsgUTUtils.doTrackReTryEnd(param);
            return;
        }
        retryCount--;
        init();
    }

    /**
     * The fields are set before init because init reads deviceId, appkey and seqListener.
     * startTask is set first so the new source's callbacks pass isCurrent. isLink is reset without
     * telling the listener, so the first open reports true.
     */
    public void buildConnect(String deviceId, String appkey, LinkStatusListener linkStatusListener,
                             SeqListener seqListener, RawDataReceiver msgReceiver) {

        this.linkStatusListener = linkStatusListener;
        isLink = false;
        this.seqListener = seqListener;

        this.deviceId = deviceId;
        this.appkey = appkey;
        this.msgReceiver = msgReceiver;
        startTask = true;
        retryCount = SseUtil.getRetryTimes();
        init();
    }


    /**
     * Clearing startTask makes every queued callback do nothing, and destroy then cancels the live
     * source.
     */
    public void disConnect() {
        startTask = false;
        isLink = false;
        msgReceiver = null;
        linkStatusListener = null;
        retryCount = 5;
        seqListener = null;
        destroy();
    }

    /**
     * Calling destroy first leaves at most one source held by the field and makes the old source's
     * pending callbacks fail isCurrent.
     */
    private void initSse(HashMap<String, String> query, HashMap<String, String> head, String createUrl, String closeUrl) {

        destroy();
        eventSource = EventSources.newEventSource(query, head, new EventSourceListener() {

            @Override
            public void onFailure(@NotNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response,
                                  @NotNull EventSourceFailureType type) {
                // Tracking runs here on the callback thread and records the remaining count before
                // any retry spends it.
                super.onFailure(eventSource, t, response, type);
                String errorMsg = "";
                if (response != null) {
                    errorMsg = response.message();
                    // A failure that has a response is also recorded as a "failure" filter event
                    // carrying the response message.
                    MsgUTUtils.doTrackMsgFilter(MsgUTUtils.buildParameters("failure", response.message(), "", ""));
                }
                Map<String, String> parameter = MsgUTUtils.getParameter(eventSource, seqListener, type.toString(), errorMsg);
                parameter.put("remainingRetryTimes", String.valueOf(retryCount));
                if (t != null)
                    parameter.put("exceptionType", t.getMessage());
                MsgUTUtils.doTrackSseChange(parameter);
                // The link change and the retry run on the main thread, and only if this source is
                // still current.
                handler.post(() -> {
                    if (isCurrent(eventSource)) {
                        changeLinkStatue(false);
                        MsgUTUtils.doTrackReTryStart(parameter);
                        retry(eventSource, seqListener, type.toString());
                    }
                });
            }

            @Override
            public void onEvent(@NotNull EventSource eventSource, @NotNull BaseEventSourceMsg event) {
                super.onEvent(eventSource, event);
                handler.post(() -> {
                    // Unlike the other callbacks, this checks only startTask and a receiver, not
                    // which source sent the event.
                    if (startTask && msgReceiver != null) {

                        String data = event.getData();
                        msgReceiver.onReceiveData(data);

                        // Tracking comes after delivery and records the event data as content and
                        // the event id as msgId.
                        Map<String, String> parameter = MsgUTUtils.getParameter(eventSource, seqListener, "", event.getData());
                        parameter.put("msgId", event.getId());
                        MsgUTUtils.doTrackReceive(true, parameter);
                    }
                });
            }

            @Override
            public void onOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                super.onOpen(eventSource, response);
                String errorMsg = response.message();
                // Errors code "0" marks a successful open in the change record.
                Map<String, String> parameter = MsgUTUtils.getParameter(eventSource, seqListener, "0", errorMsg);
                MsgUTUtils.doTrackSseChange(parameter);
                handler.post(() -> {
                    if (isCurrent(eventSource)) {
                        changeLinkStatue(true);
                    }
                });
            }

            @Override
            public void onReOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                super.onReOpen(eventSource, response);
                String errorMsg = response.message();
                Map<String, String> parameter = MsgUTUtils.getParameter(eventSource, seqListener, "0", errorMsg);
                MsgUTUtils.doTrackReConnectEnd(parameter);
                handler.post(() -> {
                    if (isCurrent(eventSource)) {
                        changeLinkStatue(true);
                    }
                });
            }

            @Override
            public void onClosed(@NotNull EventSource eventSource, @NotNull EventSourceCloseType type) {
                super.onClosed(eventSource, type);
                Map<String, String> parameter = MsgUTUtils.getParameter(eventSource, seqListener, type.toString(), "");
                parameter.put("remainingRetryTimes", String.valueOf(retryCount));
                MsgUTUtils.doTrackSseChange(parameter);
                handler.post(() -> {
                    if (isCurrent(eventSource)) {
                        // TIMEOUT and UNKNOWN closes reconnect like a failure does; any other
                        // close type only marks the link down.
                        switch (type) {
                            case TIMEOUT:
                            case UNKNOWN:
                                changeLinkStatue(false);
                                MsgUTUtils.doTrackReTryStart(parameter);
                                retry(eventSource, seqListener, type.toString());
                                break;
                            default:
                                changeLinkStatue(false);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onStartRetry(@NotNull EventSource eventSource, @NotNull Response response) {
                super.onStartRetry(eventSource, response);
                String errorMsg = response.message();
                Map<String, String> parameter = MsgUTUtils.getParameter(eventSource, seqListener, "", errorMsg);
                MsgUTUtils.doTrackReConnectStart(parameter);
                handler.post(() -> {
                    if (isCurrent(eventSource)) {
                        changeLinkStatue(false);
                    }
                });

            }

            @Override
            public void onReceiveResponse(@NotNull String message) {
                super.onReceiveResponse(message);
                // Not posted to the handler, and it reads the dispatcher's current eventSource
                // field because this callback gets no source.
                Map<String, String> parameter = MsgUTUtils.getParameter(SingleSseMsgDispatcher.this.eventSource, seqListener, "0", message);
                MsgUTUtils.doTrackMsgServerSend(parameter);
            }
        }, createUrl, closeUrl, true);
    }
}

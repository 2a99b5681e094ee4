/*
 * Through one shared instance, keeps a single server-sent-events subscription for a channel. Each
 * event's data goes to a RawDataReceiver, and link up and down is reported to a
 * LinkStatusListener. register stores the channel, app key, listeners and retry budget, then init
 * opens an EventSource whose request carries the current sequence from SeqListener. Callbacks post
 * their state work to a main-thread handler, where startTask gates each posted step so events
 * after unRegister are ignored. A failure, or a timeout or unknown close, tears the source down
 * and opens a new one until retryCount runs out.
 */
package com.alibaba.android.powermsgbridge.sse;

import android.alibaba.member.base.MemberInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.intl.sse.EventSource;
import com.alibaba.android.intl.sse.EventSourceListener;
import com.alibaba.android.intl.sse.EventSources;
import com.alibaba.android.intl.sse.pojo.BaseEventSourceMsg;
import com.alibaba.android.intl.sse.pojo.EventSourceCloseType;
import com.alibaba.android.intl.sse.pojo.EventSourceFailureType;
import com.alibaba.android.powermsgbridge.api.SeqListener;
import com.alibaba.android.powermsgbridge.base.RawDataReceiver;
import com.alibaba.android.powermsgbridge.utils.MemberInfoUtils;
import com.alibaba.android.powermsgbridge.utils.MsgUTUtils;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.alibaba.intl.android.orange.OrangePlatform;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Functions: sse数据分发者
 * 1.sse连接成功和断开通知
 * 2.重试功能
 */

public class SSEMsgDispatcher {

    /**
     * Floor for the configured retry budget, and the value retryCount is reset to.
     */
    private final int DEFAULT_RETRY_COUNT = 5;
    private static volatile SSEMsgDispatcher dispatcher;

    /**
     * Remaining rebuilds before retry gives up. It is decremented per rebuild and set again by
     * changeLinkStatue while linked, by register and by unRegister.
     */
    private int retryCount = DEFAULT_RETRY_COUNT;

    // 获取消息体管理类
    private RawDataReceiver msgReceiver;

    private LinkStatusListener linkStatusListener;

    /**
     * Current source, replaced on each retry and nulled by destroy.
     */
    private volatile EventSource eventSource;

    /**
     * Last link state reported, so the listener hears only real changes.
     */
    private boolean isLink = false;

    private boolean startTask = false;

    private String channelId;

    private String appKey;

    private SeqListener seqListener;

    /**
     * Main-looper handler on which all posted callback work runs, one after another.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final String ORANGE_FIELD_KEY = "sse_retry_times";
    private static final String ORANGE_NAME_SPACE = "asc_live_performance";

    private SSEMsgDispatcher() {
    }

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static SSEMsgDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new SSEMsgDispatcher();
        }
        return dispatcher;
    }

    private void changeLinkStatue(boolean link) {
        // The reset happens before the equality check, so any call while linked, including the
        // drop to unlinked, restores the budget to 5. Example with a budget of 5: linked, then a
        // failure resets to 5, marks unlinked, and retry takes it to 4. Later failures take it to
        // 3, 2, 1 and 0, and the next one ends retrying.
        if(isLink){
            retryCount = DEFAULT_RETRY_COUNT;
        }
        // Repeated reports of the same state do not notify the listener.
        if (isLink == link) {
            return;
        }
        isLink = link;
        if (linkStatusListener != null) {
            linkStatusListener.onStatusChange(link);
        }
    }

    private void destroy() {
        // Cancel the stream and drop the reference so the next init starts fresh.
        if (eventSource != null) {
            eventSource.cancel();
            eventSource = null;
        }
    }
    private void retry(EventSource source, SeqListener seqListener, String errorCode){
        // With the budget used up, the connection stays closed and only an end event is tracked,
        // with the configured count read again.
        if(retryCount == 0){
            Map<String, String> map = getParameter(source, seqListener, errorCode, "");
            map.put("retryTimes", String.valueOf(getConfiguredRetryTimes(DEFAULT_RETRY_COUNT)));
            MsgUTUtils.doTrackReTryEnd(map);
            return;
        }
        // Decrement, then rebuild. init rereads the sequence from seqListener, so the new
        // subscription resumes from the newest sequence the caller reports.
        --retryCount;
        destroy();
        init();
    }
    private void init() {
        // Nothing is opened without a channel.
        if(TextUtils.isEmpty(channelId)){
            return;
        }
        setDebug();
        final String aliId = MemberInfoUtils.getAliId();
        final String language = DefaultParamsUtil.getCurrentLanguage();
        final String currency = DefaultParamsUtil.getCurrentCurrency();
        // Sequence 0 is sent when no SeqListener is set.
        long seq = 0;
        if (seqListener != null) {
            seq = seqListener.getSeq();
        }
        HashMap<String, String> data = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("language", language);
        headers.put("currency", currency);
        headers.put("userid", aliId);
        data.put("sequence", String.valueOf(seq));
        data.put("channelId", channelId);
        data.put("appkey", appKey);
        String urlSSE = "https://fmessage.example/message/subscribe";
        String urlDestroy = "https://fmessage.example/message/unsubscribe";
        // Pre-release endpoints are chosen only when the app runs in debug and the library reports
        // a pre environment.
        if (SourcingBase.getInstance().getRuntimeContext().isDebug() && EventSources.isPreEnv()) {
            urlSSE = "https://pre-fmessage.example/message/subscribe";
            urlDestroy = "https://pre-fmessage.example/message/unsubscribe";
        }
        eventSource = EventSources.newEventSource(data, headers, new EventSourceListener() {

            @Override
            public void onOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                super.onOpen(eventSource, response);
                // OkHttp's response message, usually the HTTP status text, is logged as content.
                String retryMsg = response.message();
                MsgUTUtils.doTrackSseChange(getParameter(eventSource, seqListener, "0", retryMsg));
                // Link state is changed on the main thread and only while registered.
                handler.post(() -> {
                    if (startTask) {
                        changeLinkStatue(true);
                    }
                });
            }

            @Override
            public void onReOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                super.onReOpen(eventSource, response);
                String retryMsg = response.message();
                // A reconnect by the library itself reports the link back up and tracks the
                // reconnect end.
                MsgUTUtils.doTrackReConnectEnd(getParameter(eventSource, seqListener,"0", retryMsg));
                handler.post(() -> {
                    if (startTask) {
                        changeLinkStatue(true);
                    }
                });
            }

            @Override
            public void onFailure(@NotNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response, EventSourceFailureType response2) {
                super.onFailure(eventSource, t, response, response2);
                String retryMsg = "";
                // With no response, the filter event is skipped and the content stays empty.
                if (response != null) {
                    retryMsg = response.message();
                    Map<String, String> map = buildParameters("failure", response.message());
                    MsgUTUtils.doTrackMsgFilter(map);
                }
                // response2 is the failure type, and its string becomes the error code. The
                // remaining budget is recorded before the retry changes it.
                Map<String, String> sse = getParameter(eventSource, seqListener, response2.toString(), retryMsg);
                sse.put("remainingRetryTimes", String.valueOf(retryCount));
                if (t != null) {
                    sse.put("exceptionType", t.getMessage());
                }
                MsgUTUtils.doTrackSseChange(sse);
                handler.post(() -> {
                    if (startTask) {
                        // Marking down before retry matters: if the link was up, this call
                        // restores the budget first.
                        changeLinkStatue(false);
                        // 发起重试任务
                        MsgUTUtils.doTrackReTryStart(sse);
                        retry(eventSource, seqListener, response2.toString());
                    }
                });
            }

            @Override
            public void onClosed(@NotNull EventSource eventSource, EventSourceCloseType closeType) {
                super.onClosed(eventSource, closeType);
                // SSE连接关闭
                Map<String, String> sse = getParameter(eventSource, seqListener, closeType.toString(), "");
                sse.put("remainingRetryTimes", String.valueOf(retryCount));
                MsgUTUtils.doTrackSseChange(sse);
                handler.post(() -> {
                    if (startTask) {
                        // Only timeout and unknown closes reconnect; any other close type just
                        // marks the link down.
                        switch (closeType) {
                            case TIMEOUT:
                            case UNKNOWN:
                                changeLinkStatue(false);
                                // 重连
                                MsgUTUtils.doTrackReTryStart(sse);
                                retry(eventSource, seqListener, closeType.toString());
                                break;
                            default:
                                changeLinkStatue(false);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onEvent(@NotNull EventSource eventSource, BaseEventSourceMsg msg) {
                super.onEvent(eventSource, msg);
                // 接收到消息后的处理
                handler.post(() -> {
                    // Events are dropped after unRegister or when no receiver is set, and the data
                    // is delivered before tracking.
                    if (startTask && msgReceiver != null) {
                        String data = msg.getData();
                        msgReceiver.onReceiveData(data);
                        Map<String, String> msgMap = getParameter(eventSource, seqListener, "", msg.getData());
                        msgMap.put("msgId", msg.getId());
                        MsgUTUtils.doTrackReceive(true, msgMap);
                    }
                });
            }

            @Override
            public void onReceiveResponse(String json) {
                super.onReceiveResponse(json);
                // This callback has no source parameter, so getParameter uses the dispatcher's
                // current eventSource field.
                MsgUTUtils.doTrackMsgServerSend(getParameter(eventSource, seqListener, "0", json));
            }

            @Override
            public void onStartRetry(@NotNull EventSource eventSource, @NotNull Response response) {
                super.onStartRetry(eventSource, response);
                // 不断重试建立连接
                String retryMsg = response.message();
                MsgUTUtils.doTrackReConnectStart(getParameter(eventSource, seqListener, "", retryMsg));
                handler.post(() -> {
                    // The library's own retry marks the link down, and onReOpen marks it up again.
                    if (startTask) {
                        changeLinkStatue(false);
                    }
                });
            }
        }, urlSSE, urlDestroy, true);
    }

    private void setDebug() {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            EventSources.initDebug();
        }
    }

    private Map<String, String> getParameter(EventSource eventSource, SeqListener seqListener, String errorCode, String errorMsg) {
        Map<String, String> map = new HashMap<>();
        // The connection id is the source's unique code, and the account and sequence fall back to
        // "0" when absent.
        String connectionId = String.valueOf(eventSource.uniqueCode());
        String appId = MemberInterface.getInstance().getCurrentAccountInfo() != null ? MemberInterface.getInstance().getCurrentAccountInfo().aliId : "0";
        String latestSeq = seqListener != null ? String.valueOf(seqListener.getSeq()) : "0";
        map.put("connectionId", connectionId);
        map.put("appId", appId);
        map.put("latestSeq", latestSeq);
        map.put("errorCode", errorCode);
        map.put("content", errorMsg);
        return map;
    }

    private Map<String, String> buildParameters(String key, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("filterType", key);
        map.put("content", msg);
        return map;
    }

    /**
     * The configured budget. A missing config or a value of 5 or less gives 5, and an unparsable
     * value gives fallback.
     */
    private int getConfiguredRetryTimes(int fallback){
        Map<String, String> config = OrangePlatform.getConfigs(ORANGE_NAME_SPACE);
        // Example: a configured 3 gives max(3, 5) = 5, while a configured 8 gives 8.
        if (config == null || !config.containsKey(ORANGE_FIELD_KEY)) {
            return DEFAULT_RETRY_COUNT;
        }
        try{
            return Math.max(Integer.parseInt(config.get(ORANGE_FIELD_KEY)), DEFAULT_RETRY_COUNT);
        } catch (Exception e){
            e.printStackTrace();
            return fallback;
        }
    }

    // 获取某个channel最新的消息实际内容
    public void register(String channelId,String appKey, RawDataReceiver msgReceiver, LinkStatusListener linkStatusListener, SeqListener seqListener) {
        // An empty channel leaves the previous registration untouched.
        if(TextUtils.isEmpty(channelId)){
            return;
        }
        startTask = true;
        this.channelId = channelId;
        this.appKey = appKey;
        this.linkStatusListener = linkStatusListener;
        this.msgReceiver = msgReceiver;
        // Link state is forced down so the first onOpen notifies the listener.
        isLink = false;
        this.seqListener = seqListener;
        // The current remaining count is the fallback when the config value cannot be parsed,
        // which is 5 after construction or unRegister.
        retryCount = getConfiguredRetryTimes(retryCount);
        init();
    }

    public void unRegister() {
        startTask = false;
        // Clears the link state without telling the listener, which is dropped just after.
        isLink = false;
        destroy();
        msgReceiver = null;
        linkStatusListener = null;
        retryCount = DEFAULT_RETRY_COUNT;
        channelId = null;
        seqListener = null;
    }
}

/*
 * Polls the live-message API for one topic and app key in an endless loop while registered.
 * register stores the caller's topic, key, receiver and sequence source, reads the delay, and
 * fires the first request at once. Each request runs off the main thread, sends the SeqListener's
 * current seq, and yields the response's "value" JSON array as a string. Both the success and
 * error paths schedule the next request after interval seconds on the main thread. The startTask
 * flag lets unRegister stop the loop even if a reply is still in flight.
 */
package com.alibaba.android.powermsgbridge.api;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Task;
import android.text.TextUtils;

import com.alibaba.android.powermsgbridge.base.RawDataReceiver;
import com.alibaba.android.powermsgbridge.utils.MsgUTUtils;
import com.alibaba.android.powermsgbridge.utils.SseUtil;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * MSG api 接口分发
 */
public class ApiDataDispatcher {

    /**
     * Remote config key of the poll delay, in the group SseUtil reads. PollDataDispatcher
     * hard-codes the same key.
     */
    private static final String ORANGE_FIELD_KEY = "liveGetLiveMsgInterval";
    /**
     * Default delay in seconds between polls, used when the remote value is missing or unparsable.
     */
    private static final int NET_INTERVAL = 60;


    /**
     * Seconds delayGet waits; register reloads it from remote config and unRegister sets it to 0.
     */
    private static int interval = NET_INTERVAL;
    /**
     * Single instance, created lazily by getInstance.
     */
    private static volatile ApiDataDispatcher dispatcher;

    private SseApi_ApiWorker apiWorker = new SseApi_ApiWorker();
    private String topicId;
    private String appKey;
    /**
     * Request currently running; doGetLiveMsg cancels it before starting another, and unRegister
     * cancels it.
     */
    private Task netTask;
    private RawDataReceiver msgReceiver;
    private SeqListener seqListener;
    /**
     * Pending timer for the next poll; at most one is kept because delayGet disposes the old one
     * first.
     */
    private Disposable delayDisposable;
    /**
     * True between register and unRegister; both callbacks return early when false, so a late
     * reply neither delivers data nor reschedules.
     */
    private boolean startTask = false;

    private ApiDataDispatcher() {
    }


    private void cancelNet() {
        if (netTask != null) {
            netTask.cancel();
        }
    }

    /**
     * The wait counts from when the previous reply arrived, not from when it was sent: with
     * interval 60, a reply at t=5s leads to the next request at t=65s.
     */
    private void delayGet() {
        // Without this, two live timers could each start a request.
        disposableDelay();
        delayDisposable = Observable.just(0)
                .delay(interval, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(integer -> doGetLiveMsg())
                .subscribe();
    }


    private void disposableDelay() {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    private void doGetLiveMsg() {
        cancelNet();
        this.netTask = Async.on(() -> {
            // seq stays 0 when no SeqListener was given.
            long seq = 0;
            if (seqListener != null) {
                seq = seqListener.getSeq();
            }
            MtopResponseWrapper wrapper = apiWorker.getLiveMsg(topicId, seq, appKey);
            // A null wrapper counts as a network failure; throwing routes it to the error
            // callback, which schedules a retry.
            if (wrapper == null) {
                MsgUTUtils.doTrackApiChange("network error", String.valueOf(seq));
                throw new HttpException("network error");
            }
            if (wrapper.isApiSuccess()) {
                // Only the "value" array is passed on, serialized; an empty array becomes "[]".
                return wrapper.getDataJsonObject().getJSONArray("value").toString();
            }
            MsgUTUtils.doTrackApiChange(wrapper.getRetMsg(), String.valueOf(seq));
            // A business failure is thrown as well, so it takes the same retry path as a network
            // error.
            throw new Exception(wrapper.getRetMsg());
        }).error(e -> {
            // After unRegister the failure is ignored and no retry is scheduled, which ends the
            // loop.
            if (!startTask) {
                return;
            }
            long seq = 0;
            if (seqListener != null) {
                seq = seqListener.getSeq();
            }
            MsgUTUtils.doTrackApiChange(e.getMessage(), String.valueOf(seq));
            // Retries wait the same interval as normal polls; there is no backoff.
            delayGet();
        }).success(s -> {
            if (!startTask) {
                return;
            }
            if (msgReceiver != null) {
                // Every reply reaches the receiver, including "[]", but only non-empty ones are
                // tracked.
                msgReceiver.onReceiveData(s);
                if (!TextUtils.equals(s, "[]")) {
                    String seq = "0";
                    if (seqListener != null) {
                        // The seq is read after onReceiveData returns, so it is whatever the
                        // listener reports at that point.
                        seq = String.valueOf(seqListener.getSeq());
                    }
                    HashMap<String, String> attribute = new HashMap<>();
                    attribute.put("latestSeq", seq);
                    attribute.put("content", s);
                    MsgUTUtils.doTrackReceive(false, attribute);
                }
            }
            // Rescheduled even when msgReceiver is null, so polling continues as long as startTask
            // is true.
            delayGet();
        }).fireNetworkAsync();
    }

    public static ApiDataDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new ApiDataDispatcher();
        }
        return dispatcher;
    }


    /**
     * Returns 60 when the key is absent or its value is not an integer.
     */
    private int getInterval() {
        return SseUtil.getInt(ORANGE_FIELD_KEY, NET_INTERVAL);
    }


    /**
     * startTask is set before the request starts so that its callbacks are not dropped. The
     * interval is reread on each call, so a remote change applies at the next registration.
     */
    public void register(String topicId, String appKey, RawDataReceiver msgReceiver, SeqListener seqListener) {
        startTask = true;
        this.topicId = topicId;
        this.appKey = appKey;
        this.msgReceiver = msgReceiver;
        this.seqListener = seqListener;
        interval = getInterval();
        startGetLiveMsg();
    }

    /**
     * Clearing startTask first makes any callback that still arrives return early. Disposing the
     * timer afterwards stops a poll that was already scheduled.
     */
    public void unRegister() {
        startTask = false;
        interval = 0;
        msgReceiver = null;
        seqListener = null;
        cancelNet();
        disposableDelay();
    }

    private void startGetLiveMsg() {
        doGetLiveMsg();
    }
}

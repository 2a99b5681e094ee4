/*
 * Polls the single-user live-message API in a loop. It is keyed only by seq and the device ID,
 * with no topic or app key. register stores a receiver and a SeqListener, reads the delay, and
 * sends a request immediately. A successful reply's "value" array goes to the receiver as a JSON
 * string. Success and failure alike schedule the next request after interval seconds on the main
 * thread. unRegister clears startTask, cancels the running request and disposes the pending timer,
 * and late callbacks then return early.
 */
package com.alibaba.android.powermsgbridge.api;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Task;
import android.text.TextUtils;

import com.alibaba.android.powermsgbridge.base.RawDataReceiver;
import com.alibaba.android.powermsgbridge.utils.MemberInfoUtils;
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
 * @Description : 单独轮询更新
 */
public class PollDataDispatcher {

    /**
     * Fallback poll delay in seconds.
     */
    private static final int NET_INTERVAL = 60;
    /**
     * Seconds between polls; set from remote config by register and reset to 0 by unRegister.
     */
    private static int interval = NET_INTERVAL;
    private static volatile PollDataDispatcher dispatcher;

    private SseApi_ApiWorker apiWorker = new SseApi_ApiWorker();
    /**
     * In-flight request; cancelled before each new request and on unRegister.
     */
    private Task netTask;
    private RawDataReceiver msgReceiver;
    private SeqListener seqListener;
    /**
     * Timer for the next poll; disposed before being replaced, so only one is pending.
     */
    private Disposable delayDisposable;
    /**
     * Gates both callbacks so nothing is delivered or rescheduled after unRegister.
     */
    private boolean startTask = false;

    private PollDataDispatcher() {
    }

    private void cancelNet() {
        if (netTask != null) {
            netTask.cancel();
        }
    }

    /**
     * Counts interval seconds from the reply; e.g. with 60, a reply at t=3s gives the next request
     * at t=63s, delivered on the main thread.
     */
    private void delayGet() {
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
            // Sends seq 0 when no SeqListener is registered.
            long seq = 0;
            if (seqListener != null) {
                seq = seqListener.getSeq();
            }
            // Unlike ApiDataDispatcher, the request carries the device ID instead of a topic and
            // app key.
            MtopResponseWrapper wrapper = apiWorker.getLiveMsg4Single(seq, MemberInfoUtils.getDeviceId());
            // A missing wrapper is thrown as a network error so the error callback schedules a
            // retry.
            if (wrapper == null) {
                MsgUTUtils.doTrackApiChange("network error", String.valueOf(seq));
                throw new HttpException("network error");
            }
            if (wrapper.isApiSuccess()) {
                // An empty "value" array arrives downstream as "[]".
                return wrapper.getDataJsonObject().getJSONArray("value").toString();
            }
            MsgUTUtils.doTrackApiChange(wrapper.getRetMsg(), String.valueOf(seq));
            // A failed response is thrown and retried at the normal interval.
            throw new Exception(wrapper.getRetMsg());
        }).error(e -> {
            // Once unregistered, failures stop the loop instead of rescheduling.
            if (!startTask) {
                return;
            }
            long seq = 0;
            if (seqListener != null) {
                seq = seqListener.getSeq();
            }
            MsgUTUtils.doTrackApiChange(e.getMessage(), String.valueOf(seq));
            delayGet();
        }).success(s -> {
            if (!startTask) {
                return;
            }
            if (msgReceiver != null) {
                // The receiver gets every reply, even "[]", while only non-empty content is
                // tracked together with the seq read afterwards.
                msgReceiver.onReceiveData(s);
                if (!TextUtils.equals(s, "[]")) {
                    String seq = "0";
                    if (seqListener != null) {
                        seq = String.valueOf(seqListener.getSeq());
                    }
                    HashMap<String, String> attribute = new HashMap<>();
                    attribute.put("latestSeq", seq);
                    attribute.put("content", s);
                    MsgUTUtils.doTrackReceive(false, attribute);
                }
            }
            // The loop continues even if msgReceiver is null while startTask is still set.
            delayGet();
        }).fireNetworkAsync();
    }

    /**
     * Lazily creates the single instance on first use.
     */
    public static PollDataDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new PollDataDispatcher();
        }
        return dispatcher;
    }


    /**
     * Reads the same remote key as ApiDataDispatcher. It returns 60 if the key is missing or
     * if parsing fails.
     */
    private int getInterval() {
        return SseUtil.getInt("liveGetLiveMsgInterval", NET_INTERVAL);
    }


    /**
     * Setting startTask before the first request keeps its callbacks from being dropped. A
     * repeated call replaces the receiver and listener and cancels the running request before
     * sending a new one.
     */
    public void register(RawDataReceiver msgReceiver, SeqListener seqListener) {
        startTask = true;
        this.msgReceiver = msgReceiver;
        this.seqListener = seqListener;
        interval = getInterval();
        doGetLiveMsg();
    }

    /**
     * startTask is cleared first so that callbacks still arriving return early. The running
     * request and pending timer are then cancelled.
     */
    public void unRegister() {
        startTask = false;
        interval = 0;
        msgReceiver = null;
        seqListener = null;
        cancelNet();
        disposableDelay();
    }
}

/*
 * Polls the server for the latest sequence number of a channel and reports each result to a
 * CompensateDataReceiver. register fetches once straight away. Every completed request, successful
 * or failed, then schedules the next one after interval seconds, through an RxJava delay that
 * moves to the main thread. The loop runs until unRegister clears startTask, cancels the in-flight
 * request and disposes of the pending delay. netTask and delayDisposable each hold the one current
 * step.
 */
package com.alibaba.android.powermsgbridge.compensation;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Task;

import com.alibaba.android.powermsgbridge.api.SseApi_ApiWorker;
import com.alibaba.android.powermsgbridge.base.CompensateDataReceiver;
import com.alibaba.android.powermsgbridge.utils.SseUtil;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Functions: 消息拉取
 */

public class SseMsgCompensation {

    private Task netTask;

    private Disposable delayDisposable;

    private final SseApi_ApiWorker apiWorker = new SseApi_ApiWorker();

    /**
     * Default poll period in seconds, used until config overrides it.
     */
    private static final int NET_INTERVAL = 60;

    private static final String ORANGE_FIELD_KEY = "live_latest_seq_interval";
    /**
     * Held per instance. register reloads it from config and unRegister
     * sets it to 0.
     */
    private int interval = NET_INTERVAL;

    private String channelId;

    // 获取最新的msgId
    private CompensateDataReceiver msgReceiver;

    private String appkey;

    private boolean startTask = false;

    private void cancelNet() {
        if (netTask != null) {
            netTask.cancel();
        }
    }

    private void delayGet() {
        // 延时重试
        disposableDelay();
        delayDisposable = Observable.just(0)
                .delay(interval, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(integer -> getLatestSeq())
                .subscribe();
    }

    private void disposableDelay() {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    /**
     * Poll period in seconds from config. A missing config or key gives 60, and so does an
     * unparsable value.
     */
    private int getInterval() {
        return SseUtil.getInt(ORANGE_FIELD_KEY, NET_INTERVAL);
    }

    // 从channelId获取最新的msgId
    private void getLatestSeq() {
        // A request still in flight is cancelled before a new one starts.
        cancelNet();
        netTask = Async.on(() -> {
            MtopResponseWrapper response = apiWorker.getLatestSequence(channelId, appkey);
            if (response == null) {
                // 没有网络的情况
                throw new HttpException("network error");
            }
            if (response.isApiSuccess()) {
                // The latest sequence is read as an int from the result field of the response
                // data.
                int latestSeq = response.getDataJsonObject().getInt("result");
                return latestSeq;
            } else {
                //网络异常情况
                throw new Exception(response.getRetMsg());
            }
        }).error(throwable -> {
            if (!startTask) {
                return;
            }
            // Errors wait one interval and try again, with no limit on attempts.
            delayGet();
        }).success(result -> {
            if (!startTask) {
                return;
            }
            if (msgReceiver != null) {
                msgReceiver.onCompensatedata(result);
            }
            // The next poll is scheduled after delivering, so polls are spaced by request time
            // plus the interval, e.g. 60 s plus latency.
            delayGet();
        }).fireNetworkAsync();
    }

    public void register(String channelId, CompensateDataReceiver msgReceiver, String appkey) {
        startTask = true;
        this.channelId = channelId;
        this.appkey = appkey;
        this.msgReceiver = msgReceiver;
        interval = getInterval();
        // 先取一次，后续走频率控制
        getLatestSeq();
    }

    public void unRegister() {
        startTask = false;
        interval = 0;
        msgReceiver = null;
        cancelNet();
        disposableDelay();
    }
}

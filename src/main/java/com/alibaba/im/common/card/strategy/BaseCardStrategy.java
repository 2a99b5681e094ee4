/*
 * Fetches the business card for a chat message in a shared sequence that each subclass fills in:
 * isMe says whether a strategy handles the given params, and run calls the subclass's request on a
 * network worker through Async. The result then passes through
 * PresenterBusinessCard.modifyDxCardTemplate, is stored with save2Cache and is handed to the
 * callback, with timing and outcome reported through ImUtils.monitorUT. All cache access goes
 * through the optional CardCacheInterface and is skipped when it is null. The scene must be set
 * with setScene before run, because run copies it into the tracking map at once and subclasses
 * read it inside request.
 */
package com.alibaba.im.common.card.strategy;

import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.mtop.MtopException;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

/**
 * @Description 卡片消息抽象类
 */
public abstract class BaseCardStrategy {
    private static final String TAG = "BaseCardStrategy";
    /**
     * May be null; every helper below checks it and then returns null or does nothing.
     */
    protected CardCacheInterface cacheInterface;
    /**
     * Stays null until setScene is called, and is then sent as the "scene" tracking value and read
     * by subclasses through getScene.
     */
    private String mScene;

    public BaseCardStrategy(CardCacheInterface cacheInterface) {
        this.cacheInterface = cacheInterface;
    }

    /**
     * Returns null when no cache is set, otherwise whatever the cache returns for cacheId, which
     * may itself be null on a miss.
     */
    public @Nullable
    FbBizCard readFromCache(String cacheId) {
        if (cacheInterface != null) {
            return cacheInterface.readFromCache(cacheId);
        }
        return null;
    }

    /**
     * Same null rules as readFromCache, but goes through the cache's memory lookup.
     */
    public @Nullable
    FbBizCard readFromMemoryCache(String cacheId) {
        if (cacheInterface != null) {
            return cacheInterface.readFromMemoryCache(cacheId);
        }
        return null;
    }

    /**
     * 判断是否处理卡片
     */
    public abstract boolean isMe(FetchCardParams cardParams);

    /**
     * The tracking map is built on the calling thread before any work starts, so
     * cardParams.getCard() must be non-null here.
     */
    public void run(final FetchCardParams cardParams, final ImCallback<FbBizCard> callback) {
        final TrackMap trackMap = new TrackMap("message", cardParams.getCard().getCardUrl());
        trackMap.addMap("scene", mScene);
        trackMap.addMap("userId", cardParams.getCard().getFromAliId());
        trackMap.addMap("contactAliId", cardParams.getCard().getToAliId());

        // messageId and the extra trackFrom entries are added only when getTrackFrom is non-null.
        if (cardParams.getTrackFrom() != null) {
            trackMap.addMap("messageId", cardParams.getMessageId());
            trackMap.addMap(cardParams.getTrackFrom());
        }
        trackMap.addMap("strategy", getClass().getSimpleName());

        // elapsedRealtime measures the duration even if the wall clock changes while the request
        // runs.
        final long start = SystemClock.elapsedRealtime();
        // On the worker, request, the template adjustment and the cache save run in that order,
        // and all of them finish before the success handler. An exception from any of the three
        // goes to the error handler, and fireNetworkAsync starts the chain.
        Async.on(() -> {
                    FbBizCard bizCard = request(cardParams);
                    PresenterBusinessCard.modifyDxCardTemplate(bizCard);
                    save2Cache(bizCard, cardParams.getCacheId());
                    return bizCard;
                }).success(card -> {
                    long time = SystemClock.elapsedRealtime() - start;
                    if (callback != null) {
                        callback.onSuccess(card);
                    }
                    trackMap.addMap("time", time);
                    if (card != null && card.data != null) {
                        // When the card data has an order_id, it is recorded as cardID.
                        String orderId = card.data.getString("order_id");
                        if (orderId != null) {
                            trackMap.addMap("cardID", orderId);
                        }
                        ImUtils.monitorUT("mtop_fetchCardMessage_Success", trackMap);
                    } else {
                        trackMap.addMap("errorType", "parseURLMessagesNoData");
                        ImUtils.monitorUT("mtop_fetchCardMessage_Fail", trackMap);
                        ImLog.tlogMsg(TAG, "requestUrlCard noData trackMap=" + trackMap);
                    }
                })
                .error(e -> {
                    // MtopException adds both errorCode and errorMsg, and other exceptions add
                    // only errorMsg. errorType is parseURLMessagesMtopError whatever the exception
                    // type.
                    long time = SystemClock.elapsedRealtime() - start;

                    if (callback != null) {
                        callback.onError(e, e.getMessage());
                    }
                    trackMap.addMap("time", time);
                    if (e != null) {
                        if (e instanceof MtopException) {
                            MtopException me = (MtopException) e;
                            trackMap.addMap("errorCode", me.getErrorCode());
                            trackMap.addMap("errorMsg", me.getErrorMsg());
                        } else {
                            trackMap.addMap("errorMsg", e.getMessage());
                        }
                    }
                    trackMap.addMap("errorType", "parseURLMessagesMtopError");
                    ImUtils.monitorUT("mtop_fetchCardMessage_Fail", trackMap);
                    ImLog.tlogMsg(TAG, "requestUrlCard error trackMap=" + trackMap);
                }).fireNetworkAsync();
    }

    /**
     * Does nothing when no cache is set.
     */
    public void save2Cache(FbBizCard bizCard, String cacheId) {
        if (cacheInterface != null) {
            cacheInterface.save2Cache(bizCard, cacheId);
        }
    }

    /**
     * Runs on a worker thread and may block. Returning null means no card and leads to the no-data
     * path in run.
     */
    @WorkerThread
    public abstract FbBizCard request(FetchCardParams cardParams) throws Exception;

    public String getScene() {
        return mScene;
    }

    public void setScene(String scene) {
        this.mScene = scene;
    }

    /**
     * Storage behind readFromCache, readFromMemoryCache and save2Cache. Both reads may return null
     * for a miss.
     */
    public interface CardCacheInterface {
        @Nullable
        FbBizCard readFromMemoryCache(String cacheId);

        @Nullable
        @Deprecated
        FbBizCard readFromCache(String cacheId);

        void save2Cache(FbBizCard bizCard, String cacheId);
    }
}

/*
 * Fetches business cards for chat messages and tracks their state by cache id. Each request goes
 * to the first strategy in a fixed list that accepts it. The outcome updates two id sets: fetches
 * under way, and cards whose last fetch failed. Registered viewers are told to redraw after each
 * finished fetch. Cards also arrive from the memory cache, the database and server sync pushes.
 * Each strategy is built with this manager, which also implements the CardCacheInterface methods
 * at the end.
 */
package com.alibaba.im.common.card.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import android.alibaba.im.common.model.card.DynamicBizCard;
import android.alibaba.im.common.model.card.DynamicBizCardSize;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbBizCardResult;
import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.im.common.card.strategy.BaseCardStrategy;
import com.alibaba.im.common.card.strategy.DynamicCardStrategy;
import com.alibaba.im.common.card.strategy.FetchCardStrategy;
import com.alibaba.im.common.card.strategy.GroupFileStrategy;
import com.alibaba.im.common.card.strategy.SceneCardStrategy;
import com.alibaba.im.common.card.strategy.UrlCardStrategy;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Fetches business cards through the first card strategy that takes the card, keeps them in
 * DynamicCardCache, remembers the cards whose last fetch failed, and tells the registered viewers
 * when a card changes.
 */
public class DynamicCardManager implements BaseCardStrategy.CardCacheInterface {
    private static final String TAG = "DynamicCardManager";

    /**
     * The memory and database card store. Saves made from this class are posted to the main
     * thread.
     */
    private final DynamicCardCache mDynamicCardCache = new DynamicCardCache();
    /**
     * Checked in insertion order by findStrategy, so the order sets precedence.
     */
    private final List<BaseCardStrategy> mStrategies = new ArrayList<>();
    private final Set<PresenterBusinessCard.BusinessCardViewer> mViewers = new CopyOnWriteArraySet<>();
    /**
     * Cache ids whose last fetch failed or returned a card without data. An id is cleared by a
     * fetch with data or by a sync push.
     */
    private final Set<String> mErrorCacheIds = ConcurrentHashMap.newKeySet();
    /**
     * Cache ids with a fetch in flight. An id is added before the strategy runs and removed in
     * either callback, which blocks duplicate fetches of the same card.
     */
    private final Set<String> mRefreshingCacheIds = ConcurrentHashMap.newKeySet();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A strategy added earlier wins over those after it for params both accept, so
     * FetchCardStrategy gets only params that none of the first four take.
     */
    private DynamicCardManager() {
        mStrategies.add(new GroupFileStrategy(this));
        mStrategies.add(new SceneCardStrategy(this));
        mStrategies.add(new DynamicCardStrategy(this));
        mStrategies.add(new UrlCardStrategy(this));
        mStrategies.add(new FetchCardStrategy(this));
    }

    public static DynamicCardManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public DynamicCardCache getDynamicCardCache() {
        return mDynamicCardCache;
    }

    public void addBusinessCardViewer(PresenterBusinessCard.BusinessCardViewer viewer) {
        if (viewer != null) {
            mViewers.add(viewer);
        }
    }

    public void removeBusinessCardViewer(PresenterBusinessCard.BusinessCardViewer viewer) {
        mViewers.remove(viewer);
    }

    /**
     * True when the last fetch of this card failed and no card has arrived since.
     */
    public boolean hasErrorBizCardCache(String cacheId) {
        // A ConcurrentHashMap key set throws on contains(null), so a null id is answered as false
        // here instead.
        return cacheId != null && mErrorCacheIds.contains(cacheId);
    }

    /**
     * Answers from the memory cache at once when it holds the card; else reads the database and,
     * when that has no card either, fetches it from the server. The callback gets the cached card,
     * or null once a fetch has been started (viewers are told when it arrives).
     */
    public void parseOrUpdateCard(FetchCardParams params, @Nullable ImResult<FbBizCardResult> callback) {
        final String cacheId = params.getCacheId();
        // A memory hit answers at once on the caller's thread and does not notify viewers.
        FbBizCardResult memory = mDynamicCardCache.getFromMemoryCache(cacheId, null, null);
        if (memory != null) {
            if (callback != null) {
                callback.onResult(memory, null);
            }
            return;
        }
        mDynamicCardCache.asyncLoadDataFromDB(cacheId, null, (result, error) -> {
            if (result != null) {
                // The card was just loaded from the database, so viewers are told and screens
                // showing this message can draw it.
                notifyCardUpdated();
                if (callback != null) {
                    callback.onResult(result, null);
                }
                return;
            }
            // On a database miss, a server fetch starts with no callback and the caller gets null
            // with the error. The card then reaches screens only through the viewers. The fetch is
            // dropped if one for the same id is already running.
            refreshCard(params, null);
            if (callback != null) {
                callback.onResult(null, error);
            }
        });
    }

    /**
     * Fetches the card again, unless a fetch of the same card is under way.
     */
    public void refreshCard(FetchCardParams params, @Nullable ImCallback<FbBizCard> callback) {
        // A null cache id skips both duplicate blocking and error tracking, so such fetches always
        // run.
        final String cacheId = params.getCacheId();
        BaseCardStrategy strategy = findStrategy(params);
        if (strategy == null) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("no card strategy"), "no card strategy");
            }
            return;
        }
        // Set.add returns false when the id is already present. For example, a second call for id
        // "m1" while the first is running returns here, and its callback is never called.
        if (cacheId != null && !mRefreshingCacheIds.add(cacheId)) {
            return;
        }
        strategy.run(params, new ImCallback<FbBizCard>() {
            @Override
            public void onSuccess(FbBizCard result) {
                if (cacheId != null) {
                    mRefreshingCacheIds.remove(cacheId);
                    // A success without card data counts as an error for hasErrorBizCardCache.
                    if (result != null && result.data != null) {
                        mErrorCacheIds.remove(cacheId);
                    } else {
                        mErrorCacheIds.add(cacheId);
                    }
                }
                // On both paths, viewers are told before the caller's callback, on whatever thread
                // the strategy calls back on.
                notifyCardUpdated();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable error, String message) {
                if (cacheId != null) {
                    mRefreshingCacheIds.remove(cacheId);
                    mErrorCacheIds.add(cacheId);
                }
                notifyCardUpdated();
                if (callback != null) {
                    callback.onError(error, message);
                }
            }
        });
    }

    /**
     * A card parse result that the server pushed through the sync channel: the first card of the
     * parsed list is kept for the message.
     */
    public void receiveSyncParseData(String message, String messageId, String selfAliId) {
        // A push with no message or no message id is ignored without logging.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(messageId)) {
            return;
        }
        DynamicBizCard dynamicBizCard;
        try {
            // Malformed JSON is dropped. The error is logged only when ImLog.debug() is true.
            dynamicBizCard = JsonMapper.json2pojo(message, DynamicBizCard.class);
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "receiveSyncParseData error=" + e.getMessage() + ",selfAliId=" + selfAliId);
            }
            return;
        }
        if (dynamicBizCard == null || dynamicBizCard.fbCardList == null || dynamicBizCard.fbCardList.isEmpty()) {
            return;
        }
        // Only the first card of the list is kept. A card with no layout gets an empty
        // DynamicBizCardSize before its template is adjusted.
        FbBizCard card = dynamicBizCard.fbCardList.get(0);
        if (card.layout == null) {
            card.layout = new DynamicBizCardSize();
        }
        PresenterBusinessCard.modifyDxCardTemplate(card);
        // The save, the error clear and the notification run in one main-thread task, so viewers
        // already find the saved card when told.
        mMainHandler.post(() -> {
            mDynamicCardCache.saveFbBizCard(card, messageId);
            mErrorCacheIds.remove(messageId);
            notifyCardUpdated();
        });
    }

    @Nullable
    private BaseCardStrategy findStrategy(FetchCardParams params) {
        for (BaseCardStrategy strategy : mStrategies) {
            if (strategy.isMe(params)) {
                return strategy;
            }
        }
        return null;
    }

    private void notifyCardUpdated() {
        // CopyOnWriteArraySet iterates a snapshot, so viewers added or removed during notification
        // do not disturb this loop.
        for (PresenterBusinessCard.BusinessCardViewer viewer : mViewers) {
            viewer.updateBusinessCard();
        }
    }

    @Nullable
    @Override
    public FbBizCard readFromMemoryCache(String cacheId) {
        // The two extra arguments are null, as in parseOrUpdateCard, so both lookups read the
        // cache the same way.
        FbBizCardResult result = mDynamicCardCache.getFromMemoryCache(cacheId, null, null);
        return result != null ? result.bizCard : null;
    }

    @Nullable
    @Override
    @Deprecated
    public FbBizCard readFromCache(String cacheId) {
        return readFromMemoryCache(cacheId);
    }

    @Override
    public void save2Cache(FbBizCard bizCard, String cacheId) {
        if (bizCard == null || TextUtils.isEmpty(cacheId)) {
            return;
        }
        // The save is posted to the main thread, so a readFromMemoryCache right after this call
        // can still miss the card.
        mMainHandler.post(() -> mDynamicCardCache.saveFbBizCard(bizCard, cacheId));
    }

    /**
     * The holder class creates the instance, and with it the strategy list, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final DynamicCardManager INSTANCE = new DynamicCardManager();
    }
}

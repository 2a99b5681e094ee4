/*
 * Caches business cards in two tiers: an in-memory LRU map, and a database reached through
 * BusinessCardUtil. Lookups try a primary key first and then fallback keys, and the result is
 * tagged with a source so callers know which tier and key matched. An empty or "0" primary key
 * makes a lookup return null without checking any fallback. DB loads run off the UI thread, and
 * each hit is copied into memory under the key that matched. saveFbBizCard writes both tiers,
 * while saveFbBizCardToMemory writes only memory.
 */
package com.alibaba.im.common.card.manager;

import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.collection.LruCache;

import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbBizCardResult;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.openatm.callback.ImResult;
import androidx.annotation.VisibleForTesting;

public class DynamicCardCache {

    @VisibleForTesting
    final LruCache<String, FbBizCard> mFbBizCardCache = new LruCache<>(128);

    @WorkerThread
    private FbBizCardResult getFromDBCache(String bizKey, String additionKey) {
        // A "0" or empty bizKey counts as no key, so additionKey is not tried either.
        if (TextUtils.isEmpty(bizKey) || "0".equals(bizKey)) {
            return null;
        }
        FbBizCard cacheDbData;
        FbBizCardResult.ResultSource resultSource = FbBizCardResult.ResultSource.CACHE;
        cacheDbData = BusinessCardUtil.getBizCardFromDB(bizKey);
        // additionKey is only tried after bizKey misses, and a hit there is tagged CACHE_SYNC
        // instead of CACHE.
        if (cacheDbData == null && !TextUtils.isEmpty(additionKey)) {
            cacheDbData = BusinessCardUtil.getBizCardFromDB(additionKey);
            resultSource = FbBizCardResult.ResultSource.CACHE_SYNC;
        }
        FbBizCardResult cardResult = null;
        if (cacheDbData != null) {
            cardResult = new FbBizCardResult(cacheDbData, resultSource);
        }
        return cardResult;
    }

    @UiThread
    public void asyncLoadDataFromDB(final String queryKey, final String additionKey, @Nullable final ImResult<FbBizCardResult> asyncQueryCallback) {
        // When nothing is found, the callback gets a null result with a null error. A failure
        // gives a null result with the exception.
        Async.on(() -> getFromDBCache(queryKey, additionKey))
                .success(fbBizCardResult -> {
                    if (fbBizCardResult != null) {
                        // The card is cached under whichever key hit in the DB. A later
                        // getFromMemoryCache with the same keys then finds a CACHE_SYNC card under
                        // additionKey and reports it as MEMORY_SYNC.
                        if (FbBizCardResult.ResultSource.CACHE_SYNC.equals(fbBizCardResult.resultSource)) {
                            mFbBizCardCache.put(additionKey, fbBizCardResult.bizCard);
                        } else {
                            mFbBizCardCache.put(queryKey, fbBizCardResult.bizCard);
                        }
                    }
                    if (asyncQueryCallback != null) {
                        asyncQueryCallback.onResult(fbBizCardResult, null);
                    }
                }).error(e -> {
            if (asyncQueryCallback != null) {
                asyncQueryCallback.onResult(null, e);
            }
        }).fireDbAsync();
    }

    @Nullable
    public FbBizCardResult getFromMemoryCache(String queryKey, String additionKey, String sharedKey) {
        if (TextUtils.isEmpty(queryKey) || "0".equals(queryKey)) {
            return null;
        }
        FbBizCard cacheMemoryData;
        FbBizCardResult.ResultSource resultSource = FbBizCardResult.ResultSource.MEMORY;
        cacheMemoryData = mFbBizCardCache.get(queryKey);
        // Keys are tried in the order queryKey, then additionKey, then sharedKey, and the first
        // hit wins. Example: queryKey and additionKey miss and sharedKey hits, so the source is
        // MEMORY_SHARED.
        if (cacheMemoryData == null && !TextUtils.isEmpty(additionKey)) {
            cacheMemoryData = mFbBizCardCache.get(additionKey);
            resultSource = FbBizCardResult.ResultSource.MEMORY_SYNC;
        }
        if (cacheMemoryData == null && !TextUtils.isEmpty(sharedKey)) {
            cacheMemoryData = mFbBizCardCache.get(sharedKey);
            resultSource = FbBizCardResult.ResultSource.MEMORY_SHARED;
        }
        FbBizCardResult cardResult = null;
        if (cacheMemoryData != null) {
            cardResult = new FbBizCardResult(cacheMemoryData, resultSource);
        }

        return cardResult;
    }

    @UiThread
    public void saveFbBizCard(FbBizCard fbBizCard, String key) {
        // A card missing data or template is dropped silently and not cached in either tier.
        if (fbBizCard == null || fbBizCard.data == null || fbBizCard.template == null) {
            return;
        }
        // The request time is stamped on the caller's card object itself, and that same object
        // goes into memory and to the DB save.
        fbBizCard.mRequestTime = System.currentTimeMillis();
        mFbBizCardCache.put(key, fbBizCard);
        // Persisted under the same key, so asyncLoadDataFromDB can find it after it leaves memory.
        BusinessCardUtil.asyncSaveCardDataDB(key, fbBizCard);
    }

    @UiThread
    public void saveFbBizCardToMemory(FbBizCard fbBizCard, String key) {
        // Same checks and timestamp as saveFbBizCard, but this method writes nothing to the DB.
        if (fbBizCard == null || fbBizCard.data == null || fbBizCard.template == null) {
            return;
        }
        fbBizCard.mRequestTime = System.currentTimeMillis();
        mFbBizCardCache.put(key, fbBizCard);
    }


}

/*
 * Caches translation results per account: getInstance hands out one manager per account id, and
 * each manager keeps up to 128 TranslateInfo objects keyed by message id. Lookups try memory
 * first, then rebuild an entry from the message's local extras; the update methods change the
 * cached object in place, so references returned earlier see the change, and resetState also
 * writes the reset to the message and notifies the presenter.
 */
package com.alibaba.hermes.im.control.translate.utils;

import android.alibaba.member.base.MemberInterface;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import android.alibaba.im.common.model.translate.TranslateInfo;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc: 翻译缓存管理器
 */
public class TranslateCacheManager {
    private final String mSelfAliId;

    private final LruCache<String, TranslateInfo> mMemCache;

    /**
     * One manager per account id, shared across threads.
     */
    private static final ConcurrentHashMap<String, TranslateCacheManager> sInstance = new ConcurrentHashMap<>(5);

    private TranslateCacheManager(String selfAliId) {
        mSelfAliId = selfAliId;
        mMemCache = new LruCache<>(128);
    }

    @NonNull
    public static TranslateCacheManager getInstance(String aliId) {
        // An empty id falls back to the current account; if that is null too, the empty string
        // becomes the key, so all such callers share one manager.
        if (TextUtils.isEmpty(aliId)) {
            aliId = MemberInterface.getInstance().getCurrentAccountAlid();
            if (aliId == null) {
                aliId = "";
            }
        }
        // computeIfAbsent is atomic on the concurrent map, so racing callers share one manager.
        return sInstance.computeIfAbsent(aliId, TranslateCacheManager::new);
    }

    @Nullable
    public TranslateInfo getCacheByLocalExt(ImMessage message) {
        if (message == null || TextUtils.isEmpty(message.getId())) {
            return null;
        }

        TranslateInfo cacheByMemCache = mMemCache.get(message.getId());
        if (cacheByMemCache != null) {
            return cacheByMemCache;
        }

        Map<String, String> localExtra = message.getMessageElement().getLocalExtra();
        if (localExtra.size() > 0) {
            String state = localExtra.get("ImMsgTranslatedStateLocalKey");
            String text = localExtra.get("ImMsgTranslatedTextLocalKey");
            // The state extra must be digits only and the text extra non-empty; otherwise null is
            // returned and nothing is cached.
            if (ImUtils.isDigitsOnly(state) && !TextUtils.isEmpty(text)) {
                TranslateInfo cache = new TranslateInfo(Integer.parseInt(state), text);
                cache.setModelType(localExtra.get("TranslateModelType"));
                // Storing the rebuilt entry lets later lookups for this message skip the extras
                // entirely.
                mMemCache.put(message.getId(), cache);
                return cache;
            }
        }

        return null;
    }

    public void resetState(ImMessage message) {
        if (message == null || TextUtils.isEmpty(message.getId())) {
            return;
        }

        TranslateInfo cache = mMemCache.get(message.getId());
        if (cache == null) {
            cache = new TranslateInfo();
            mMemCache.put(message.getId(), cache);
        }
        // The memory entry is reset first, so readers see state 6 with empty content and no model
        // type right away, before the message update below finishes.
        cache.setState(6);
        cache.setContent("");
        cache.setModelType(null);

        // Writes the reset state to the message; the presenter is notified to refresh the UI only
        // on success, and errors are ignored.
        TranslateUtil.updateRecTextToMessage(mSelfAliId, message, 6, null, null, new ImCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
                //通知翻译状态更新，更新 UI
                PresenterTranslateImpl.getInstance(mSelfAliId).notifyTranslateStateUpdated(message, null);
            }

            @Override
            public void onError(Throwable e, String s) {
            }
        });
    }

    @Nullable
    public TranslateInfo updateMemCache(ImMessage message, int state) {
        if (message != null && message.getMessageElement() != null) {
            // Uses the message's own content as the cached content; a message without an element
            // yields null.
            return updateMemCache(message, state, message.getMessageElement().content());
        }
        return null;
    }

    @Nullable
    public TranslateInfo updateMemCache(ImMessage message, int state, String content) {
        // Passing a null model type replaces any model type already cached for this message.
        return updateMemCache(message, state, content, null);
    }

    @Nullable
    public TranslateInfo updateMemCache(ImMessage message, int state, @Nullable String content, @Nullable String modelType) {
        if (message == null || TextUtils.isEmpty(message.getId())) {
            return null;
        }

        // A missing entry is created and inserted before being filled, so the returned object is
        // always the one held in the cache.
        TranslateInfo cache = mMemCache.get(message.getId());
        if (cache == null) {
            cache = new TranslateInfo();
            mMemCache.put(message.getId(), cache);
        }
        cache.setState(state);
        cache.setContent(content);
        cache.setModelType(modelType);

        return cache;
    }
}

package com.alibaba.im.common.card;

import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.openatm.callback.ImCallback;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.alibaba.im.common.card.manager.DynamicCardManager;
import com.alibaba.im.common.presenter.PresenterBusinessCard;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Parses the cards of chat messages for the chat screens. The cards themselves are fetched and
 * cached by DynamicCardManager; this tells its own listeners (the open chat screens) when a parse
 * they asked for is done, after the hook set with setParseCompleteBeforeRefreshListener.
 */
public class CardParseManager {

    /** Told whether a card parse succeeded, before the screens are refreshed. */
    public interface ParseCompleteBeforeRefreshListener {
        void onParseComplete(Boolean success);
    }

    private final Set<PresenterBusinessCard.BusinessCardViewer> mListeners = new CopyOnWriteArraySet<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile String mScene;
    private volatile ParseCompleteBeforeRefreshListener mParseCompleteBeforeRefreshListener;

    private CardParseManager() {
    }

    public static CardParseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /** The screen that parses cards now, e.g. "chat" or "history". */
    public CardParseManager setScene(String scene) {
        mScene = scene;
        return this;
    }

    public String getScene() {
        return mScene;
    }

    public void addCardParseListener(PresenterBusinessCard.BusinessCardViewer listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeCardParseListener(PresenterBusinessCard.BusinessCardViewer listener) {
        mListeners.remove(listener);
    }

    public void setParseCompleteBeforeRefreshListener(@Nullable ParseCompleteBeforeRefreshListener listener) {
        mParseCompleteBeforeRefreshListener = listener;
    }

    /** The cached card of the message, or null. */
    @Nullable
    public FbBizCard readFromCache(String cacheId) {
        return DynamicCardManager.getInstance().readFromCache(cacheId);
    }

    /** Whether the last parse of the card failed. */
    public boolean isCardCacheError(String cacheId) {
        return DynamicCardManager.getInstance().hasErrorBizCardCache(cacheId);
    }

    /** Parses the card again; callback (may be null) hears the result after the listeners. */
    public void parseCard(FetchCardParams params, @Nullable ImCallback<FbBizCard> callback) {
        DynamicCardManager.getInstance().refreshCard(params, new ImCallback<FbBizCard>() {
            @Override
            public void onSuccess(FbBizCard result) {
                onParseComplete(result != null && result.data != null);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable error, String message) {
                onParseComplete(false);
                if (callback != null) {
                    callback.onError(error, message);
                }
            }
        });
    }

    private void onParseComplete(boolean success) {
        mMainHandler.post(() -> {
            ParseCompleteBeforeRefreshListener hook = mParseCompleteBeforeRefreshListener;
            if (hook != null) {
                hook.onParseComplete(success);
            }
            for (PresenterBusinessCard.BusinessCardViewer listener : mListeners) {
                listener.updateBusinessCard();
            }
        });
    }

    private static class SingletonHolder {
        private static final CardParseManager INSTANCE = new CardParseManager();
    }
}

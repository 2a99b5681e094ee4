package com.alibaba.hermes.im.presenter;

import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;

/**
 * Translation of chat messages for one account: runs translate tasks, keeps which failed
 * translations stay shown, and tells the chat screens when a result or a setting changes.
 */
public interface PresenterTranslate {

    String getTargetLangCode();

    /**
     * Called when a translated outgoing message is shown; the one-time tip about it follows.
     */
    void onSendTranslateMsgShow();

    void post(ImMessage message, PresenterChat presenterChat);

    void post(ImMessage message);

    /**
     * The page info only serves tracking; the translation runs as {@link #post(ImMessage)}.
     */
    default void post(ImMessage message, PageTrackInfo pageInfo) {
        post(message);
    }

    void removeShowTranslatedMessageWhenFailed(String msgId);

    void setShowTranslatedMessageWhenFailed(String msgId);

    boolean shouldShowTranslatedMessageWhenFailed(String msgId);

    void toggleSource(boolean isShow);

    void resetTranslate(ImMessage imMessage);

    void addTranslateUpdateListener(OnTranslateUpdateListener listener);

    void removeTranslateUpdateListener(OnTranslateUpdateListener listener);

    void addTranslateConfigChangeListener(OnTranslateConfigChangeListener listener);

    void removeTranslateConfigChangeListener(OnTranslateConfigChangeListener listener);

    interface OnTranslateConfigChangeListener {
        void onReceiveAutoTranslateStateChanged(boolean isReceiveAutoEnable);
    }

    interface OnTranslateUpdateListener {
        void onTranslateSourceToggle(boolean isShow);

        void onTranslateUpdated(ImMessage message, TranslateResultWrapper translateResultWrapper);

        void onSendTranslateMsgShow();
    }
}

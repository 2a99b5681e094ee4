/*
 * Declares the translation presenter for chat messages. It covers querying and requesting a
 * message's translation and showing or hiding the source text. It also covers per-message flags
 * for showing translated text after a failure, the receive-side auto-translate switch with its
 * language codes, and registering two kinds of listener, for translation results and for config
 * changes.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.im.common.model.translate.TranslateInfo;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;

public interface PresenterTranslate {

    TranslateInfo getTranslateState(ImMessage message);

    void post(ImMessage message, PageTrackInfo pageInfo);

    void toggleSource(boolean isShow);

    void onShowSource();

    /**
     * These three methods work on one per-message flag keyed by message id: clear, set and query.
     */
    void removeShowTranslatedMessageWhenFailed(String msgId);

    void setShowTranslatedMessageWhenFailed(String msgId);

    boolean shouldShowTranslatedMessageWhenFailed(String msgId);

    void resetTranslate(ImMessage imMessage);

    void addTranslateUpdateListener(OnTranslateUpdateListener listener);

    void removeTranslateUpdateListener(OnTranslateUpdateListener listener);

    boolean isReceiveAutoEnable();

    void setReceiveAutoEnable(boolean enable);

    void addTranslateConfigChangeListener(OnTranslateConfigChangeListener listener);

    void removeTranslateConfigChangeListener(OnTranslateConfigChangeListener listener);

    String getDetectReceiveSourceLanguage();

    String getTargetLangCode();

    /**
     * Makes the language the target of received-message translation when none is chosen yet.
     */
    void focusLanguage(String languageCode);

    /**
     * Receives the new value of the receive-side auto-translate switch.
     */
    public interface OnTranslateConfigChangeListener {
        public void onReceiveAutoTranslateStateChanged(boolean isReceiveAutoEnable);
    }

    public interface OnTranslateUpdateListener {
        /**
         * 显示原文的情况
         */
        public void onTranslateSourceShow();

        /**
         * 对原文隐藏或显示后的回调
         */
        public void onTranslateSourceToggle(boolean isShow);

        /**
         * 翻译结果返回
         */
        public void onTranslateUpdated(ImMessage message, TranslateResultWrapper translateResultWrapper);

        /**
         * Carries the source and target language codes for the auto-translate tip.
         */
        public void onOpenReceiveAutoTranslateTip(String fromLang, String toLang);
    }
}

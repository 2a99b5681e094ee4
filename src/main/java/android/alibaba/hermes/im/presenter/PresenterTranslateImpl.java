/*
 * Translates incoming chat messages one at a time and keeps a per-message TranslateInfo in a
 * 64-entry LRU cache keyed by message id, falling back to BizTranslation's stored info. post hands
 * a message to translateTask, which runs on an Async worker. The worker skips digit-only or
 * all-smiley content and otherwise calls BizTranslation.getTranslateMessageNew. It then writes the
 * result to the cache and the database, may prompt about auto translation, records the detected
 * source language, sends tracking events, and finally notifies update listeners with the result.
 * One shared instance comes from getInstance. Its constructor forwards receive-manager state
 * changes to the config listeners.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.control.translate.TranslateManager;
import android.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import android.alibaba.hermes.im.control.translate.model.LanguageModel;
import android.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import android.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import android.alibaba.hermes.im.sdk.biz.BizTranslation;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.model.translate.TranslateResult;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import android.alibaba.im.common.model.translate.TranslateSmileyText;
import android.alibaba.im.common.model.translate.TranslatedItem;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PresenterTranslateImpl extends BaseTranslatePresenter implements PresenterTranslate {


    /**
     * Preference flag read and written by onShowSource: the first call stores true and notifies,
     * and every later call returns early.
     */
    private static final String SHARED_PREF_SEND_TRANSLATE_TIPS = "chat_translate_send_source_tips";

    /**
     * Scene label sent with the request when the message id is in
     * mShouldShowTranslatedMessageWhenFailedItems; SCENE_AUTO is used otherwise.
     */
    private static final String SCENE_SINGLE = "singleReceiveTranslation";

    private static final String SCENE_AUTO = "autoReceiveTranslation";
    private static PresenterTranslateImpl sInstance;
    /**
     * Source language from the latest successful translation that reported one; it stays null
     * until then and is never cleared.
     */
    private String mDetectReceiveSourceLanguage;
    /**
     * Message ids opted into the single scene. Adding an id twice has no extra effect, and an id
     * stays until removeShowTranslatedMessageWhenFailed is called.
     */
    private Set<String> mShouldShowTranslatedMessageWhenFailedItems = new HashSet<>();
    /**
     * Main-looper handler. translateTask sends it a message whose obj is an ImMessage so listeners
     * hear of the pending state on the main thread. Returning false for any other obj leaves the
     * message unhandled here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.obj instanceof ImMessage) {
            ImMessage imMessage = (ImMessage) msg.obj;
            notifyTranslateStateUpdated(imMessage, null);
            return true;
        }
        return false;
    });
    private ArrayList<OnTranslateUpdateListener> mTranslateUpdateListeners = new ArrayList<>();
    private ArrayList<OnTranslateConfigChangeListener> mTranslateConfigChangeListeners = new ArrayList<>();
    /**
     * Holds at most 64 message ids. An evicted entry is reloaded from BizTranslation by
     * getTranslateState. Entries are mutated in place, so a TranslateInfo already returned to a
     * caller reflects later state changes.
     */
    private LruCache<String, TranslateInfo> mTranslateCache = new LruCache<>(64);

    private PresenterTranslateImpl() {
        // The method reference stays registered for the life of the singleton, so config listeners
        // also hear changes that start in the receive manager.
        TranslateManagerFactory.defaultManager().getReceiveTranslateManager().addReceiveStateChangeListener(this::notifyAutoTranslationStateChanged);
    }

    public static PresenterTranslate getInstance() {
        // Created on the first call and reused afterwards; the constructor's listener registration
        // happens only once.
        if (sInstance == null) {
            sInstance = new PresenterTranslateImpl();
        }
        return sInstance;
    }

    @Override
    public boolean isReceiveAutoEnable() {
        return TranslateManagerFactory.defaultManager().getReceiveTranslateManager().isReceiveTranslationEnable();
    }

    @Override
    public void setReceiveAutoEnable(boolean autoTranslationEnable) {
        TranslateManagerFactory.defaultManager().getReceiveTranslateManager().setReceiveTranslationEnable(autoTranslationEnable);
        // Config listeners are told the requested value right after the manager is updated.
        notifyAutoTranslationStateChanged(autoTranslationEnable);
    }

    @Override
    public boolean shouldShowTranslatedMessageWhenFailed(String itemId) {
        return mShouldShowTranslatedMessageWhenFailedItems.contains(itemId);
    }

    @Override
    public void setShowTranslatedMessageWhenFailed(String itemId) {
        mShouldShowTranslatedMessageWhenFailedItems.add(itemId);
    }

    @Override
    public void removeShowTranslatedMessageWhenFailed(String itemId) {
        mShouldShowTranslatedMessageWhenFailedItems.remove(itemId);
    }

    @Override
    public String getDetectReceiveSourceLanguage() {
        return mDetectReceiveSourceLanguage;
    }

    @Override
    public void addTranslateUpdateListener(OnTranslateUpdateListener listener) {
        mTranslateUpdateListeners.add(listener);
    }

    @Override
    public void removeTranslateUpdateListener(OnTranslateUpdateListener listener) {
        mTranslateUpdateListeners.remove(listener);
    }

    @Override
    public void addTranslateConfigChangeListener(OnTranslateConfigChangeListener listener) {
        mTranslateConfigChangeListeners.add(listener);
    }

    @Override
    public void removeTranslateConfigChangeListener(OnTranslateConfigChangeListener listener) {
        mTranslateConfigChangeListeners.remove(listener);
    }

    @Override
    public void post(ImMessage item, PageTrackInfo pageInfo) {
        translateTask(item, pageInfo);
    }

    @Override
    public void resetTranslate(ImMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        resetTask(imMessage);
    }

    @Override
    public void toggleSource(boolean showSource) {
        HermesAtmUtils.toggleInputTranslateSource(showSource);
        notifyTranslateSourceToggle(showSource);
    }

    @Override
    public void onShowSource() {
        Application context = SourcingBase.getInstance().getApplicationContext();
        // Once the flag is true the source-show notification never fires again for this stored
        // preference.
        if (AppCacheSharedPreferences.getCacheBoolean(context, SHARED_PREF_SEND_TRANSLATE_TIPS, false)) {
            return;
        } else {
            AppCacheSharedPreferences.putCacheBoolean(context, SHARED_PREF_SEND_TRANSLATE_TIPS, true);
            notifyTranslateSourceShow();
        }
    }

    @Override
    public void focusLanguage(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return;
        }
        TranslateManager.ReceiveTranslateManager receiveManager = TranslateManagerFactory.defaultManager().getReceiveTranslateManager();
        // A target language is filled in only when none is configured, so an existing choice is
        // kept. A code for which LanguageModelHelper returns null is ignored.
        if (receiveManager.getReceiveTranslateTargetLang() == null) {
            LanguageModel model = LanguageModelHelper.newLanguageModel(SourcingBase.getInstance().getApplicationContext(), languageCode);
            if (model != null) {
                receiveManager.setReceiveTranslateConfig(model);
            }
        }
    }

    @Override
    public String getTargetLangCode() {
        LanguageModel receiveTranslateTargetLang = TranslateManagerFactory.defaultManager().getReceiveTranslateManager().getReceiveTranslateTargetLang();
        if (receiveTranslateTargetLang != null) {
            return receiveTranslateTargetLang.getLanguageCode();
        }
        // Fallback when no target language is set; translateTask sends this code as the
        // destination language and in tracking.
        return "en";
    }


    @Override
    public TranslateInfo getTranslateState(ImMessage item) {
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return null;
        }
        // Cache first, then persisted info, which is cached so the next lookup skips
        // BizTranslation. Null comes back for an empty id or when neither source has an entry.
        TranslateInfo translateInfo = mTranslateCache.get(item.getId());
        if (translateInfo != null) {
            return translateInfo;
        }
        TranslateInfo messageTranslateInfo = BizTranslation.getInstance().getMessageTranslateInfo(item.getId());
        if (messageTranslateInfo != null) {
            mTranslateCache.put(item.getId(), messageTranslateInfo);
            return messageTranslateInfo;
        }
        return null;
    }

    private void recordDetectReceiveSourceLanguage(TranslatedItem mtItem) {
        if (mtItem == null) {
            return;
        }
        // Only a success (resultCode 1 with non-empty text) can update the field, and an empty
        // source language keeps the previous value.
        if (1 == mtItem.resultCode && !TextUtils.isEmpty(mtItem.translateText)) {
            if (TextUtils.isEmpty(mtItem.sourceLanguage)) {
                return;
            }
            mDetectReceiveSourceLanguage = mtItem.sourceLanguage;
        }
    }

    /**
     * Every check below must pass before the tip is sent. For example, source "zh" and target "en"
     * with supportPairs {"zh": ["EN"]} pass the pair check, because targets are compared ignoring
     * case. The source key itself must match exactly.
     */
    private void detectReceiveAutoTranslateShouldTip(TranslatedItem mtItem) {
        if (mtItem == null) {
            return;
        }
        if (TextUtils.isEmpty(mtItem.sourceLanguage) || TextUtils.isEmpty(mtItem.targetLanguage)) {
            return;
        }
        if (1 != mtItem.resultCode || TextUtils.isEmpty(mtItem.translateText)) {
            return;
        }
        // 当相同语言，不提示
        if (TextUtils.equals(mtItem.sourceLanguage, mtItem.targetLanguage)) {
            return;
        }
        // 不在支持列表内，不提示
        boolean isSupportLanguage = false;
        Map<String, ArrayList<String>> supportPairs = LanguageModelHelper.getSupportPairs();
        if (supportPairs == null || supportPairs.isEmpty()) {
            return;
        }
        ArrayList<String> targetPairs = supportPairs.get(mtItem.sourceLanguage);
        if (targetPairs == null || targetPairs.isEmpty()) {
            return;
        }
        for (String targetLang : targetPairs) {
            if (mtItem.targetLanguage.equalsIgnoreCase(targetLang)) {
                isSupportLanguage = true;
                break;
            }
        }
        if (!isSupportLanguage) {
            return;
        }
        // 提示过，不提示
        if (TranslateUtil.isReceiveOpenGuideShow(mtItem.sourceLanguage, mtItem.targetLanguage)) {
            return;
        }
        // 开启自动翻译，不提示
        if (isReceiveAutoEnable()) {
            return;
        }
        notifyReceiveAutoTranslateOpenTip(mtItem.sourceLanguage, mtItem.targetLanguage);

    }

    private void notifyReceiveAutoTranslateOpenTip(String originLang, String targetLang) {
        // Posted to the main handler because this runs on the translateTask worker, so listeners
        // receive the tip on the main thread.
        mHandler.post(() -> {
            int size = mTranslateUpdateListeners.size();
            for (int i = 0; i < size; i++) {
                OnTranslateUpdateListener listener = mTranslateUpdateListeners.get(i);
                listener.onOpenReceiveAutoTranslateTip(originLang, targetLang);
            }
        });
    }

    /**
     * Receives null data from the handler path, the reset path and the failure path of
     * translateTask, so listeners must accept a null wrapper.
     */
    private void notifyTranslateStateUpdated(ImMessage item, TranslateResultWrapper data) {
        int size = mTranslateUpdateListeners.size();
        for (int i = 0; i < size; i++) {
            OnTranslateUpdateListener listener = mTranslateUpdateListeners.get(i);
            listener.onTranslateUpdated(item, data);
        }
    }

    private void notifyAutoTranslationStateChanged(boolean isReceiveEnable) {
        int size = mTranslateConfigChangeListeners.size();
        for (int i = 0; i < size; i++) {
            OnTranslateConfigChangeListener listener = mTranslateConfigChangeListeners.get(i);
            listener.onReceiveAutoTranslateStateChanged(isReceiveEnable);
        }
    }

    private void notifyTranslateSourceToggle(boolean showSource) {
        int size = mTranslateUpdateListeners.size();
        for (int i = 0; i < size; i++) {
            OnTranslateUpdateListener listener = mTranslateUpdateListeners.get(i);
            listener.onTranslateSourceToggle(showSource);
        }
    }

    private void notifyTranslateSourceShow() {
        int size = mTranslateUpdateListeners.size();
        for (int i = 0; i < size; i++) {
            OnTranslateUpdateListener listener = mTranslateUpdateListeners.get(i);
            listener.onTranslateSourceShow();
        }
    }

    /**
     * The lambda's return value becomes the success callback's argument. Early exits and the
     * failure path return null, so listeners are still notified, just with null data.
     */
    private void translateTask(final ImMessage item, PageTrackInfo pageInfo) {
        Async.on(() -> {
            // 对于纯数字和emoji跳过翻译
            String content = item.getMessageElement().content();
            // For example, "12345" never reaches the network: it is stored as state 2 with its
            // original text in both cache and database.
            if (!TextUtils.isEmpty(content) && TextUtils.isDigitsOnly(content)) {
                // 纯数字
                onCompleteTranslateWithOriginalContent(item);
                return null;
            }
            TranslateSmileyText transSmil = HermesUtils.wrapSmileyForTranslate(SourcingBase.getInstance().getApplicationContext(), content);
            if (transSmil.isAllSmiley()) {
                // emoji
                onCompleteTranslateWithOriginalContent(item);
                return null;
            }
            // From here on, the smiley-wrapped text, not the raw content, is what gets translated,
            // length-checked and tracked.
            content = transSmil.getContent();

            final String tcLang = getTargetLangCode();
            final boolean singleScene = shouldShowTranslatedMessageWhenFailed(item.getId());

            // In the single scene, state 1 with null content is cached and announced before the
            // network call, so listeners see the change before the result arrives. The auto scene
            // sends a tracking event instead.
            if (singleScene) {
                updateTranslateInfo(item, 1, null);
                Message msg = Message.obtain(mHandler, 1, item);
                mHandler.sendMessage(msg);
            } else {
                BusinessTrackInterface.getInstance().onCustomEvent("AutoTranslateReceiveMessage", new TrackMap("messageId", item.getId()).addMap("dstLang", tcLang));
            }

            TranslatedItem mtItem = null;
            ArrayList<String> contentList = new ArrayList<>();
            contentList.add(content);
            String scene = singleScene ? SCENE_SINGLE : SCENE_AUTO;
            long startTime = SystemClock.elapsedRealtime();
            try {
                // The request carries a one-element list, so only the first translated item is
                // read.
                TranslateResult translateResult = BizTranslation.getInstance().getTranslateMessageNew(contentList, tcLang, scene, item.getId());
                // A non-null result with no items leaves mtItem null. The memory update is then
                // skipped, the database gets state 0, failure is tracked, and a wrapper around
                // null is still returned.
                if (translateResult != null) {
                    if (translateResult.translatedItems != null && translateResult.translatedItems.size() > 0) {
                        mtItem = translateResult.translatedItems.get(0);
                    }
                    // 同步到内存中
                    updateMemoryMessageTranslateState(item, mtItem);
                    // 保存到数据库中
                    updateDatabaseMessageTranslateState(item, mtItem);
                    // Tip checks need more than 10 characters. An 11-character message qualifies,
                    // but "hello" does not.
                    if (content != null && content.length() > 10) {
                        detectReceiveAutoTranslateShouldTip(mtItem);
                    }
                    recordDetectReceiveSourceLanguage(mtItem);
                    reportTranslateRT(startTime, content, tcLang, singleScene);
                    reportTranslateFailed(mtItem, content, tcLang, singleScene, pageInfo);
                    TranslateResultWrapper result = new TranslateResultWrapper(mtItem);
                    result.setToLangCode(tcLang);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //翻译失败
            updateTranslateInfo(item, 3);
            updateDatabaseMessageTranslateState(item, null);
            reportTranslateRT(startTime, content, tcLang, singleScene);
            reportTranslateFailed(null, content, tcLang, singleScene, pageInfo);
            return null;
        }).success((result) -> notifyTranslateStateUpdated(item, result)).fireNetworkAsync();

    }

    /**
     * Uses the message's own untranslated content, which the original-content and failure paths
     * store alongside their state.
     */
    private TranslateInfo updateTranslateInfo(ImMessage item, int state) {
        if (item == null) {
            return null;
        }
        return updateTranslateInfo(item, state, item.getMessageElement().content());
    }

    private TranslateInfo updateTranslateInfo(ImMessage item, int state, String content) {
        if (item == null) {
            return null;
        }
        // Creates and caches an entry when absent, then overwrites both fields on that same
        // object, including with a null content.
        TranslateInfo translateInfo = mTranslateCache.get(item.getId());
        if (translateInfo == null) {
            translateInfo = new TranslateInfo();
            mTranslateCache.put(item.getId(), translateInfo);
        }
        translateInfo.setState(state);
        translateInfo.setContent(content);
        return translateInfo;
    }

    // 内容不需要翻译，直接以原文作为翻译结果
    private void onCompleteTranslateWithOriginalContent(ImMessage imMessage) {
        // 1. 内存中更新
        TranslateInfo translateInfo = updateTranslateInfo(imMessage, 2);
        // 2. 更新数据库
        if (translateInfo != null) {
            // Stores the state and content just cached, so the database matches memory.
            // translateInfo is null only when imMessage is null.
            BizTranslation.updateMessageTranslateInfo(imMessage.getId(), translateInfo.getState(), translateInfo.getContent());
        }
    }

    private void updateDatabaseMessageTranslateState(ImMessage item, TranslatedItem translateItem) {
        if (item == null) {
            return;
        }
        String content = null;
        int state = 0;
        // Only two outcomes are persisted: state 2 with the translated text on resultCode 1, and
        // otherwise state 0 with null content. Memory instead records 3 or 4 for non-success
        // codes.
        if (translateItem != null && translateItem.resultCode == 1) {
            state = 2;
            content = translateItem.translateText;
        }
        BizTranslation.updateMessageTranslateInfo(item.getId(), state, content);
    }

    private void updateMemoryMessageTranslateState(ImMessage item, TranslatedItem translateItem) {
        // A null item leaves the cache untouched, so a single-scene message keeps the state 1 set
        // before the request.
        if (translateItem == null) {
            return;
        }
        String content = null;
        int state;
        // resultCode 0 maps to state 4, resultCode 1 to state 2 with the translated text, and any
        // other code to state 3. Content stays null except on success.
        switch (translateItem.resultCode) {
            case 0: {
                state = 4;
                break;
            }
            case 1: {
                state = 2;
                content = translateItem.translateText;
                break;
            }
            default: {
                state = 3;
                break;
            }
        }
        updateTranslateInfo(item, state, content);
    }

    private void resetTask(final ImMessage item) {
        Async.on(() -> {
            // Clears the database to state 0 with null content, while the cache gets state 0 with
            // an empty string. Listeners are then notified with null data.
            BizTranslation.updateMessageTranslateInfo(item.getId(), 0, null);

            TranslateInfo translateInfo = mTranslateCache.get(item.getId());
            if (translateInfo == null) {
                translateInfo = new TranslateInfo();
                mTranslateCache.put(item.getId(), translateInfo);
            }
            translateInfo.setState(0);
            translateInfo.setContent("");
            return null;
        }).success((ignored) -> notifyTranslateStateUpdated(item, null)).fireAsync();
    }

    private void reportTranslateRT(long startTime, String content, String lang, boolean singleScene) {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the delta. Only calls
        // over one second are tracked: 1500 ms is reported and exactly 1000 ms is not.
        long delta = SystemClock.elapsedRealtime() - startTime;
        if (delta > 1000) {
            BusinessTrackInterface.getInstance().onCustomEvent("ATMTranslateRT", new TrackMap("content", content).addMap("dstLang", lang).addMap("scene", singleScene ? "Single" : "Receive").addMap("time", delta));
        }
    }

    private void reportTranslateFailed(TranslatedItem translateResult, String content, String lang, boolean singleScene, PageTrackInfo pageInfo) {
        // A null item or any resultCode other than 1, including 0, counts as a failure and is
        // tracked against pageInfo.
        if (translateResult == null || translateResult.resultCode != 1) {
            TrackMap trackMap = new TrackMap("content", content);
            trackMap.addMap("dstLang", lang);
            trackMap.addMap("scene", singleScene ? "Single" : "Receive");
            BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "ATMTranslateFailed", trackMap);
        }
    }

}

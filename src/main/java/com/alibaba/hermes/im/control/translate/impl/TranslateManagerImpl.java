/*
 * Keeps the shared table of translatable languages current and hands out per-user translation
 * managers. updateTranslationSupportLanguage fetches the supported-language model through BizChat
 * at most once per 24 hours, unless the language setting changed, and passes it to
 * LanguageModelHelper.parseRemoteConfig. It also stores the model's JSON and the fetch time in the
 * "_translate_config" preferences, and reloads that stored JSON instead when the result is null or
 * the call throws. The static AtomicBoolean mInSyncing is shared by all callers, so
 * syncTranslateSupportLanguage drops requests while a fetch runs. Each instance lazily builds one
 * input manager and one receive manager for the user id it was given.
 */
package com.alibaba.hermes.im.control.translate.impl;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.TranslateManager;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class TranslateManagerImpl implements TranslateManager {
    public static final String _SP_NAME = "_translate_config";

    /**
     * Process-wide flag, set just before the network call and cleared in the finally block, so it
     * is false again after every update attempt whether it succeeded or threw.
     */
    private static final AtomicBoolean mInSyncing = new AtomicBoolean(false);
    private static final String _SP_CONFIG_KEY = "_remote_config";
    private static final String _SP_CONFIG_LAST_TIME = "_remote_config_last_time";
    private static final String TAG = "Translate";

    /**
     * User id handed to both lazily created managers; the no-argument constructor leaves it null.
     */
    private String mSelfAliId;

    @Nullable
    private volatile InputTranslateManager mInputManager;
    @Nullable
    private volatile ReceiveTranslateManager mReceiveManager;

    private TranslateManagerImpl() {
    }

    public TranslateManagerImpl(String mSelfAliId) {
        this.mSelfAliId = mSelfAliId;
    }

    /**
     * Runs syncTranslateSupportLanguage on the network executor and returns at once; the caller
     * gets no result, only the later effect on LanguageModelHelper and the cache.
     */
    public static void asyncGetTranslateSupportLanguage(final String selfAliId, @Nullable TrackFrom from) {
        Async.on(() -> {
            syncTranslateSupportLanguage(selfAliId, from);
            return null;
        }).fireNetworkAsync();
    }

    private static Context getContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    /**
     * 提前读取Config缓存,使本地配置加速生效
     */
    public static void initCacheConfig() {
        // Applying the stored JSON at startup lets the language lists use the last server config
        // before any network fetch finishes.
        boolean exist = parseCacheConfig();
        if (ImLog.debug()) {
            if (exist) {
                ImLog.eMsg(TAG, "init cache config");
            } else {
                ImLog.eMsg(TAG, "has no cache config store ");
            }
        }
    }

    public static boolean isCacheExceedOneDay(){
        long configLast = AppCacheSharedPreferences.getCacheLong(getContext(), TranslateManagerImpl._SP_NAME, TranslateManagerImpl._SP_CONFIG_LAST_TIME);
        // elapsedRealtime counts from boot, the same clock used when the fetch time is stored
        // after a successful update.
        long timeNow = SystemClock.elapsedRealtime();
        // A stored value of 0 or less means the config was never fetched, and one ahead of now
        // means a reboot restarted the clock; both count as expired.
        // The window is 24 * 60 * 60 * 1000 = 86,400,000 ms.
        return configLast <= 0 || timeNow < configLast || (timeNow - configLast) >= 24 * 60 * 60 * 1000;
    }

    /**
     * 使用缓存的配置结果，设置到本地内存, 初始化支持翻译的语言模型
     *
     * @return 是否存在缓存的配置
     */
    private static boolean parseCacheConfig() {
        // Returns true whenever a non-empty string is stored, even if it then fails to parse;
        // parse errors are printed and swallowed.
        String json = AppCacheSharedPreferences.getCacheString(getContext(), _SP_NAME, _SP_CONFIG_KEY);
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "parseCacheConfig. json=" + json);
        }
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        TranslationSupportLanguage.TranslationSupportLanguageModel cfg = null;
        try {
            cfg = JsonMapper.json2pojo(json, TranslationSupportLanguage.TranslationSupportLanguageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result from bad JSON skips parseRemoteConfig, so whatever lists were already in
        // memory stay active.
        if (cfg != null) {
            LanguageModelHelper.parseRemoteConfig(cfg);
        }
        return true;
    }

    /**
     * Serialization failures are printed and swallowed, leaving the previously cached JSON in
     * place; the fetch time is written separately by the caller.
     */
    private static void saveRemoteConfig(TranslationSupportLanguage.TranslationSupportLanguageModel env) {
        try {
            String json = JsonMapper.getJsonString(env);
            AppCacheSharedPreferences.putCacheString(getContext(), _SP_NAME, _SP_CONFIG_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载配置到本地语言模型，正在同步时忽略
     *
     * @param selfAliId 登录用户id
     */
    public static void syncTranslateSupportLanguage(String selfAliId, @Nullable TrackFrom trackFrom) {
        // Only a fetch already in progress blocks this call; the 24-hour rule is applied inside
        // updateTranslationSupportLanguage.
        final boolean syncing = translationSupportLanguageSyncing();
        if (syncing) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "syncTranslateSupportLanguage ignored when syncing. " + trackFrom);
            }
            return;
        }
        updateTranslationSupportLanguage(selfAliId, false, trackFrom);
    }

    public static boolean translationSupportLanguageSyncing() {
        return mInSyncing.get();
    }

    /**
     * 使用最新的翻译支持语言的pairs
     *
     * @param langChanged 是否更新了多语言设置
     */
    public static void updateTranslationSupportLanguage(
            String selfAliId, boolean langChanged,
            @Nullable TrackFrom trackFrom) {
        // langChanged=true bypasses the window; with a fetch stored at 1,000 ms of uptime and a
        // call at 50,000,000 ms (gap under 86,400,000) and langChanged=false, the method returns
        // here.
        if (!langChanged && !isCacheExceedOneDay()) {
            if (ImLog.debug()) {
                ImLog.e(TAG, "updateTranslationSupportLanguage ignored in 24h. " + trackFrom + ",selfAliId=" + selfAliId);
            }
            // On a skipped call the seller app re-applies the cached JSON, while other apps keep
            // what is already in memory.
            if (ImUtils.sellerApp()) {
                parseCacheConfig();
            }
            return;
        }
        if (ImLog.debug()) {
            ImLog.e(TAG, "do updateTranslationSupportLanguage. LangChanged=" + langChanged +
                    ",trackFrom=" + trackFrom + ",selfAliId=" + selfAliId);
        }
        // Built before the fetch so both the success event and the error event carry the same
        // inputs.
        TrackMap trackMap = new TrackMap(trackFrom).addMap("langChanged", langChanged)
                .addMap("selfAliId", selfAliId);
        // Marking the sync before the network call makes concurrent syncTranslateSupportLanguage
        // calls return early.
        mInSyncing.set(true);
        try {
            // Synchronous call that returns the model directly, which is why callers such as
            // asyncGetTranslateSupportLanguage run this method on a background executor.
            TranslationSupportLanguage.TranslationSupportLanguageModel language = BizChat.getInstance().getLanguageTranslateSupport();
            // 再次检查
            if (langChanged || mInSyncing.get()) {
                if (language != null) {
                    // Clearing the flag before parsing and saving lets new sync requests proceed
                    // while this result is being stored.
                    mInSyncing.set(false);
                    LanguageModelHelper.parseRemoteConfig(language);
                    // 本地缓存
                    saveRemoteConfig(language);
                    // The fetch time is written only on success, so a failed attempt does not
                    // restart the 24-hour window.
                    AppCacheSharedPreferences.putCacheLong(getContext(), _SP_NAME,
                            _SP_CONFIG_LAST_TIME, SystemClock.elapsedRealtime());
                    if (ImLog.debug()) {
                        ImLog.e(TAG, "do updateTranslationSupportLanguage. Done LangChanged=" + langChanged +
                                ",trackFrom=" + trackFrom + ",selfAliId=" + selfAliId);
                    }
                } else {
                    // 更新失败
                    if (ImLog.debug()) {
                        ImLog.d(TAG, "do updateTranslationSupportLanguage. Result Error. parseCacheConfig. " + trackFrom + ",selfAliId=" + selfAliId);
                    }
                    parseCacheConfig();
                }
                // One monitor event per applied fetch, flagged by whether the result was non-null;
                // thrown errors report through the catch block instead.
                ImUtils.monitorUT("UpdateTranslateSupportLangMonitor", trackMap.addMap("success", language != null));
            } else {
                if (ImLog.debug()) {
                    ImLog.e(TAG, "do updateTranslationSupportLanguage. Has get LangChanged=false. " + trackFrom + ",selfAliId=" + selfAliId);
                }
            }
        } catch (Throwable exception) {
            if (ImLog.debug()) {
                ImLog.d(TAG, "do updateTranslationSupportLanguage. API Error. error=" + exception.getMessage() +
                        ",trackFrom=" + trackFrom + ",selfAliId=" + selfAliId);
            }
            // 尝试使用缓存更新
            parseCacheConfig();
            ImUtils.monitorUT("UpdateTranslateSupportLangMonitor", trackMap.addMap("error", exception.getMessage()));
        } finally {
            mInSyncing.set(false);
        }
    }

    @Override
    public InputTranslateManager getInputTranslateManager() {
        // Double-checked locking on the class object, with a volatile field so other threads see
        // the fully built manager; the lock is shared by every instance.
        if (mInputManager == null) {
            synchronized (TranslateManagerImpl.class) {
                if (mInputManager == null) {
                    mInputManager = new InputTranslateManagerImpl(mSelfAliId);
                }
            }
        }
        return mInputManager;
    }

    @Override
    public ReceiveTranslateManager getReceiveTranslateManager() {
        // Same lazy pattern as the input manager, guarded by the same class-wide lock.
        if (mReceiveManager == null) {
            synchronized (TranslateManagerImpl.class) {
                if (mReceiveManager == null) {
                    mReceiveManager = new ReceiveTranslateManagerSpImpl(mSelfAliId);
                }
            }
        }
        return mReceiveManager;
    }

    @Override
    public String getLanguageText(String languageCode) {
        // Goes through languageModelSendTo, so an empty or unknown code yields the default send
        // target's name (Chinese in the buyer app, English otherwise) rather than null.
        return LanguageModelHelper.languageModelSendTo(getContext(), languageCode).getLanguage();
    }
}

/*
 * Hands out lazily created receive and input sub-managers and keeps LanguageModelHelper's table of
 * supported languages current. updateTranslationSupportLanguage calls
 * BizChat.getLanguageTranslateSupport on the calling thread. It applies the result through
 * LanguageModelHelper.parseRemoteConfig and saves it as JSON plus a fetch time in shared
 * preferences. If the last fetch is under 24 hours old, or the fetch fails or returns null, the
 * cached JSON is parsed instead. mInSyncing marks a fetch in progress and is exposed through
 * translationSupportLanguageSyncing.
 */
package android.alibaba.hermes.im.control.translate.impl;

import android.alibaba.hermes.im.control.translate.TranslateManager;
import android.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.concurrent.atomic.AtomicBoolean;

public class TranslateManagerImpl implements TranslateManager {

    private static final String TAG = "Translate";
    /**
     * Public so ReceiveTranslateManagerSpImpl writes into the same preference file that holds the
     * remote config and its fetch time.
     */
    public static final String _SP_NAME = "_translate_config";
    private static final String _SP_CONFIG_LAST_TIME = "_remote_config_last_time";
    private static final String _SP_CONFIG_KEY = "_remote_config";


    private ReceiveTranslateManager mReceiveManager;
    private AssistantManager mInputManager;
    /**
     * Set just before the remote fetch and cleared in the finally block, so it never stays true
     * after updateTranslationSupportLanguage returns.
     */
    private final AtomicBoolean mInSyncing;

    public TranslateManagerImpl() {
        mInSyncing = new AtomicBoolean(false);
    }

    private Context getContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    @Override
    public ReceiveTranslateManager getReceiveTranslateManager() {
        if (mReceiveManager == null) {
            // Both getters lock on the class object, so the lock is shared across all instances
            // and by both sub-managers, and only one manager of each kind is created per instance.
            synchronized (TranslateManagerImpl.class) {
                if (mReceiveManager == null) {
                    mReceiveManager = new ReceiveTranslateManagerSpImpl();
                }
            }
        }
        return mReceiveManager;
    }

    @Override
    public AssistantManager getInputTranslateManager() {
        if (mInputManager == null) {
            synchronized (TranslateManagerImpl.class) {
                if (mInputManager == null) {
                    // Creating this manager queues its table declaration on the DB-async executor.
                    mInputManager =  new AssistantTranslateManagerImpl();
                }
            }
        }
        return mInputManager;
    }

    @Override
    public String getLanguageText(String code) {
        // Turns a language code into display text by building a full LanguageModel from it.
        return LanguageModelHelper.newLanguageModel(getContext(), code).getLanguage();
    }

    @Override
    public void updateTranslationSupportLanguage(boolean onLanguageChanged) {
        boolean isUpdate = true;
        // A language change skips the 24-hour check and always fetches.
        if (!onLanguageChanged) {
            long lastUpdateTime = AppCacheSharedPreferences.getCacheLong(getContext(), _SP_NAME, _SP_CONFIG_LAST_TIME);
            // 两次更新小于24小时, 直接解析本地配置
            long curTime = SystemClock.elapsedRealtime();
            // 1000*60*60*24 = 86,400,000 ms. Both times come from elapsedRealtime, which restarts
            // at boot, so a stored time ahead of now forces a request, as does a stored 0.
            if (lastUpdateTime > 0 && curTime >= lastUpdateTime && curTime - lastUpdateTime < 1000 * 60 * 60 * 24) {
                // For example, a stored time of 10,000,000 ms and a current time of 50,000,000 ms
                // differ by 40,000,000, under 86,400,000, so the cache is parsed and no request is
                // made.
                isUpdate = false;
                if (ImLog.debug()) {
                    ImLog.d(TAG, "do updateTranslationSupportLanguage. In 24h. parseCacheConfig");
                }
                parseCacheConfig();
            }
        }
        if (isUpdate) {
            if (ImLog.debug()) {
                ImLog.e(TAG, "do updateTranslationSupportLanguage. LangChanged=" + onLanguageChanged);
            }
            mInSyncing.set(true);
            try {
                TranslationSupportLanguage.TranslationSupportLanguageModel model = BizChat.getInstance().getLanguageTranslateSupport();
                // With onLanguageChanged false, the result is applied only if the shared flag is
                // still set; a concurrent call that finishes first clears it in its finally, and
                // this result is then dropped with only a log line.
                if (onLanguageChanged || mInSyncing.get()) {
                    if (model != null) {
                        mInSyncing.set(false);
                        // API配置 覆盖 预置default 配置
                        LanguageModelHelper.parseRemoteConfig(model);
                        // If serialization fails, the older JSON stays cached while the in-memory
                        // config is already updated and the fetch time is still written.
                        saveRemoteConfig(model);
                        // The time is stored only after a non-null result, so a failed or empty
                        // fetch leaves the old time and the next call tries again.
                        AppCacheSharedPreferences.putCacheLong(getContext(), _SP_NAME, _SP_CONFIG_LAST_TIME, SystemClock.elapsedRealtime());
                        if (ImLog.debug()) {
                            ImLog.e(TAG, "do updateTranslationSupportLanguage. Done LangChanged=" + onLanguageChanged);
                        }
                    } else {
                        if (ImLog.debug()) {
                            ImLog.d(TAG, "do updateTranslationSupportLanguage. Result Error. parseCacheConfig");
                        }
                        // A null response falls back to the last saved JSON, if any.
                        parseCacheConfig();
                    }
                }else {
                    if (ImLog.debug()) {
                        ImLog.e(TAG, "do updateTranslationSupportLanguage. Has get LangChanged=false");
                    }
                }
            } catch (Throwable e) {
                if (ImLog.debug()) {
                    ImLog.d(TAG, "do updateTranslationSupportLanguage. API Error. parseCacheConfig");
                }
                // API异常, 解析本地缓存配置
                parseCacheConfig();
            } finally {
                mInSyncing.set(false);
            }
        }
    }

    @Override
    public boolean translationSupportLanguageSyncing() {
        return mInSyncing.get();
    }

    private void saveRemoteConfig(TranslationSupportLanguage.TranslationSupportLanguageModel model) {
        try {
            String json = JsonMapper.getJsonString(model);
            AppCacheSharedPreferences.putCacheString(getContext(), _SP_NAME, _SP_CONFIG_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseCacheConfig() {
        String jsonCache = AppCacheSharedPreferences.getCacheString(getContext(), _SP_NAME, _SP_CONFIG_KEY);
        if (ImLog.debug()) {
            ImLog.d(TAG, "parseCacheConfig. json=" + jsonCache);
        }
        // With no cached JSON, LanguageModelHelper keeps whatever config it already holds.
        if (TextUtils.isEmpty(jsonCache)) {
            return;
        }
        TranslationSupportLanguage.TranslationSupportLanguageModel model = null;
        try {
            // A parse failure is printed and leaves model null, so nothing is applied.
            model = JsonMapper.json2pojo(jsonCache, TranslationSupportLanguage.TranslationSupportLanguageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (model != null) {
            LanguageModelHelper.parseRemoteConfig(model);
        }
    }
}

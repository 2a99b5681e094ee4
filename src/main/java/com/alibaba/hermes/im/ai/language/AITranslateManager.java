/*
 * Keeps the process-wide list of supported translation language codes, refreshing it from the
 * remote service at most once a day and otherwise reading a JSON copy stored in the app cache.
 * updateTranslationSupportLanguage chooses between the two paths and fills the static list.
 * getSupportLanguages hands that list out, and it stays null until a refresh or cache read
 * succeeds. setCurLanguage separately sends a chosen language pair for one contact to the remote
 * service.
 */
package com.alibaba.hermes.im.ai.language;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.ai.language.api.BizAITranslate;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AITranslateManager
 *
 */
public class AITranslateManager {

    private static final String TAG = "AITranslateManager";

    private static final String _SP_CONFIG_KEY = "_ai_translate_remote_config";
    private static final String _SP_CONFIG_LAST_TIME = "_ai_translate_remote_config_last_time";

    // 可支持的语言列表
    private static ArrayList<String> sSupportLanguages;

    /**
     * 根据配置类，解析缓存拿到配置类
     */
    @VisibleForTesting
    public static void parseCacheConfig() {
        // The group "_translate_config" and this key must match the ones
        // saveRemoteSupportLanguages writes.
        String json = AppCacheSharedPreferences.getCacheString(getContext(), "_translate_config", _SP_CONFIG_KEY);
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "parseCacheConfig. json=" + json);
        }
        // A missing or empty cache and a parse failure both leave the current list unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            sSupportLanguages = JsonMapper.json2pojo(json, ArrayList.class);
        } catch (Exception e) {
           
            e.printStackTrace();
        }
    }

    /**
     * 将支持的语言列表保存到本地缓存
     */
    @VisibleForTesting
    public static void saveRemoteSupportLanguages(List<String> remoteSupportLanguages) {
        try {
            // Stored as a JSON string so that parseCacheConfig can read it back; write errors are
            // logged and dropped.
            AppCacheSharedPreferences.putCacheString(getContext(), "_translate_config", _SP_CONFIG_KEY, JsonMapper.getJsonString(remoteSupportLanguages));
        } catch (Exception e) {
            e.printStackTrace();
            if (ImLog.debug()) {
                ImLog.d(TAG, "saveRemoteConfig error: " + e.getMessage());
            }
        }
    }

    /**
     * 设置当前的翻译语言配置的方式, 是为了能在远端存储该配置
     */
    public static void setCurLanguage(String friendCnalicid, String langFrom, String langTo) {
        try {
            // Remote failures raised as MtopException are only printed, and the caller is not
            // told.
            BizAITranslate.getInstance().setLanguageSetting(friendCnalicid, langFrom, langTo);
        } catch (MtopException e) {
           
            e.printStackTrace();
        }
    }

    /**
     * 更新可用翻译语言，结合检查时间和支持语言两个维度
     */
    public static void updateTranslationSupportLanguage() {
        // The saved time comes from elapsedRealtime, which restarts from zero at boot, so it is
        // only comparable within the same boot.
        long lastUpdateTime = AppCacheSharedPreferences.getCacheLong(getContext(), "_translate_config", _SP_CONFIG_LAST_TIME);
        // The cache is used only when a time was saved, the clock has not gone backwards since
        // then, and less than 86,400,000 ms (24 h) has passed. For example, saved 1,000,000 and
        // now 50,000,000 is 49,000,000 ms apart, so the cache is read.
        long now = SystemClock.elapsedRealtime();
        // 重启后计时归零，此时缓存时间不可比较
        if (lastUpdateTime > 0 && now >= lastUpdateTime && now - lastUpdateTime < 86400000L) {
            // 一天内已更新过，只从缓存读
            parseCacheConfig();
            return;
        }
        try {
            // 从远端读
            ArrayList<String> remoteSupportLanguages = BizAITranslate.getInstance().getLanguageTranslateSupport();
            // A null result changes nothing, including the saved time, so the next call asks the
            // remote service again.
            if (null != remoteSupportLanguages) {
                if (ImLog.debug()) {
                    ImLog.d(TAG, "updateTranslationSupportLanguage: " + Arrays.toString(remoteSupportLanguages.toArray()));
                }
                sSupportLanguages = remoteSupportLanguages;
                // 存入配置
                saveRemoteSupportLanguages(remoteSupportLanguages);
                // 记录时间
                AppCacheSharedPreferences.putCacheLong(getContext(), "_translate_config", _SP_CONFIG_LAST_TIME, SystemClock.elapsedRealtime());
            }
        } catch (Throwable e) {
            if (ImLog.debug()) {
                ImLog.d(TAG, "updateTranslationSupportLanguage: ");
            }
            // Any Throwable, not only a network error, falls back to the cached copy.
            parseCacheConfig();
        }
    }

    private static Context getContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    /**
     * 获取支持的语言列表
     */
    public static java.util.ArrayList<String> getSupportLanguages() {
        // Returns the shared list itself, which is null before the first successful refresh or
        // cache read.
        return sSupportLanguages;
    }
}

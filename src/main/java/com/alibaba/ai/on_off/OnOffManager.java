/*
 * Keeps one account's boolean AI switches, first from a locally cached JSON map and then from a
 * network refresh. The constructor runs init once: it loads the cached map for selfAliId into
 * config, then calls requestOnOff either at once or queued as a startup task. requestOnOff fetches
 * through BizAi in a network async task and caches a non-empty result there. The success callback
 * then replaces config with that result. getOnOff reads only config, and every fetch outcome or
 * error is sent as an "AISDKRequestOnOffResult" event.
 */
package com.alibaba.ai.on_off;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.startreqmanage.MTopRequestTask;
import android.alibaba.support.startreqmanage.MTopRequestTaskManager;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.sdk.biz.BizAi;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class OnOffManager {
    private static final String TAG = "OnOffManager";

    /**
     * Set before any loading in init, so a second init call returns without reloading or
     * re-requesting.
     */
    private boolean hasInit = false;

    /**
     * Switch name to value. Cached and fetched maps replace it wholesale through clear and putAll,
     * so a switch missing from a newer non-empty result is dropped rather than kept.
     */
    private final Map<String, Boolean> config = new HashMap<>();
    @NonNull
    private final String selfAliId;
    /**
     * Only decides how the first fetch is launched: queued through MTopRequestTaskManager when
     * true, fired directly when false.
     */
    private boolean mIsFromStartup;

    public OnOffManager(@NonNull String selfAliId) {
        // Defaults to the non-startup path, so the refresh request fires immediately.
        this(selfAliId, false);
    }

    public OnOffManager(@NonNull String selfAliId, boolean isFromStartup) {
        this.selfAliId = selfAliId;
        this.mIsFromStartup = isFromStartup;

        // Runs in the constructor, so cached values are readable as soon as the object exists;
        // fetched values arrive later.
        init();
    }

    /*
     * 数据保存在本地，使用以账号id 为区分
     * */
    @Nullable
    private Map<String, Boolean> getConfigs(String selfAliId) {
        // One preferences file holds one JSON string per account, keyed by selfAliId.
        String json =
            AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(),
                SP_FILE_NAME, selfAliId);
        // Missing or empty cache gives null, and init then leaves config empty.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            // Malformed JSON is logged and treated like an empty cache rather than thrown.
            return JsonMapper.json2HashMap(json, String.class, Boolean.class);
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.toString());
            return null;
        }
    }

    /**
     * 恢复本地开关配置并请求开关接口
     */
    private void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        Map<String, Boolean> map = getConfigs(selfAliId);
        LogUtil.d(TAG, "recover configs from sp");
        if (map != null) {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                LogUtil.d(TAG, "sp have valid configs");
                LogUtil.d(TAG, JSON.toJSONString(map));
            }
            config.clear();
            config.putAll(map);
        }

        // The task carries the switch api's name; when it runs is left to MTopRequestTaskManager.
        if (mIsFromStartup) {
            MTopRequestTaskManager.getInstance().post(
                new MTopRequestTask("mtop_alibaba_camel_ai_risk", new Runnable() {
                    @Override
                    public void run() {
                        requestOnOff();
                    }
                }));
        } else {
            requestOnOff();
        }
    }

    private void requestOnOff() {
        Async.on(() -> {
            Map<String, Boolean> result = BizAi.getInstance().requestOnOff(selfAliId);
            // Null or empty results are neither cached nor applied, so the last good switches stay
            // in use.
            if (result != null && result.size() > 0) {
                saveConfigs(selfAliId, result);
            }
            return result;
        }).success(result -> {
            if (result != null && result.size() > 0) {
                config.clear();
                config.putAll(result);
            }
            // Tracked even when the result is empty, so empty responses are still reported.
            trackRequestResult(result);
        }).error(t -> {
            // Exceptions from BizAi.requestOnOff end here; config and the cache stay untouched,
            // and only the message is reported.
            MonitorTrackInterface.getInstance().sendCustomEvent(
                "AISDKRequestOnOffResult",
                new TrackMap("selfAliId", selfAliId).addMap("error", t.getMessage()));
        }).fireNetworkAsync();
    }

    private void saveConfigs(String selfAliId, Map<String, Boolean> map) {
        try {
            // apply() writes in the background; any exception is logged and swallowed.
            AppCacheSharedPreferences.getCacheEditor(
                SourcingBase.getInstance().getApplicationContext(),
                SP_FILE_NAME)
                .putString(selfAliId, JSON.toJSONString(map)).apply();
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.toString());
        }
    }

    public boolean getOnOff(String name, boolean def) {
        // Covers both a missing key and a stored null, e.g. with config {"a": true}, getOnOff("b",
        // false) returns false.
        return Optional.ofNullable(config.get(name))
            .orElse(def);
    }

    private void trackRequestResult(@Nullable Map<String, Boolean> map) {
        String valueString;
        try {
            // "ResultEmpty" for null or empty maps, the JSON form otherwise, and null if
            // serialization fails.
            valueString = map == null || map.size() <= 0 ? "ResultEmpty" : JsonMapper.getJsonString(map);
        } catch (Exception ex) {
            valueString = null;
        }

        MonitorTrackInterface.getInstance().sendCustomEvent(
            "AISDKRequestOnOffResult",
            new TrackMap("selfAliId", selfAliId)
                .addMap("resultSize", map == null ? -1 : map.size())
                .addMap("resultValue", valueString));
    }

    private static final String SP_FILE_NAME = "sp_ai_sdk_on_off_config";
}

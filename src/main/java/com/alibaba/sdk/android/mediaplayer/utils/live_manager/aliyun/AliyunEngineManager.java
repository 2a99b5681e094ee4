/*
 * Keeps one RTC engine shared by all viewers. getEngine creates the engine lazily and registers
 * each caller's listener under its remote uid in a concurrent map. removeEngine drops that uid and
 * destroys the engine once the map is empty. The same map is handed to AliyunEngineListenerCenter
 * when the engine is created, so engine events reach whichever listeners are registered at the
 * time. Each getEngine with a uid and listener is expected to be balanced by a removeEngine with
 * the same uid.
 */
package com.alibaba.sdk.android.mediaplayer.utils.live_manager.aliyun;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alibaba.sdk.android.mediaplayer.utils.live_manager.LiveEngineMonitor;
import com.alivc.rtc.AliRtcEngine;
import com.aliyun.common.AlivcNativeLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliyunEngineManager {
    private static final String TAG = "AliyunEngineManager";

    private AliyunEngineManager() {
    }

    private static final AliyunEngineManager INSTANCE = new AliyunEngineManager();

    private AliRtcEngine rtcEngine;

    /**
     * Listeners are keyed by remote uid, so a second getEngine with the same uid replaces the
     * earlier listener. The map becoming empty is what triggers engine destruction.
     */
    private final Map<String, OnAliyunEngineListener> map = new ConcurrentHashMap<>();

    /**
     * Raised before destroy starts and cleared in the destroy completion callback. It is volatile
     * so getEngine reads the latest value whichever thread wrote it.
     */
    private volatile boolean isDestroying = false;

    public AliyunEngineStatus getEngine(Context context, String uid, OnAliyunEngineListener listener) {
        DoveLogUtil.logD(TAG, "getEngine,remoteUid=" + uid + ",isDestroying=" + isDestroying);

        if (isDestroying) {
            DoveLogUtil.logE(TAG, "getEngine null,isDestroying=true");
            // Status 2 carries no engine and is returned only while a destroy is still pending.
            return new AliyunEngineStatus(null, 2);
        }

        final AliRtcEngine newRtcEngine;
        if (rtcEngine == null) {
            DoveLogUtil.logD(TAG, "getEngine,引擎为空，则创建新引擎");

            otherSoInit();

            try {
                long start = System.currentTimeMillis();
                // Rebuilds engineExtra, which getInstance reads on the next line.
                configEngineExtra();
                newRtcEngine = AliRtcEngine.getInstance(context, engineExtra);
                rtcEngine = newRtcEngine;
                long time = System.currentTimeMillis() - start;
                LiveEngineMonitor.getInstance().monitorAliyunCreate(time);
                newRtcEngine.setAudioProfile(AliRtcEngine.AliRtcAudioProfile.AliRtcEngineStereoHighQualityMode, AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode);
            } catch (Exception e) {
                DoveLogUtil.logE(TAG, "getEngine,error=" + e);
                // Status 1 is returned when creation throws, and in that case the caller's
                // listener is not registered.
                return new AliyunEngineStatus(null, 1);
            }

            // 引擎创建后，添加监听
            AliyunEngineListenerCenter.getInstance().startListener(newRtcEngine, map);
        }

        // 添加监听
        if (!TextUtils.isEmpty(uid) && listener != null) {
            // A caller with an empty uid or null listener still gets the engine but does not count
            // toward keeping it alive.
            map.put(uid, listener);
        }
        // Status -1 comes with a usable engine, whether it was newly created or reused.
        return new AliyunEngineStatus(rtcEngine, -1);
    }

    private void otherSoInit() {
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            AlivcNativeLoader.setNativePath(CloudMeetingInterface.getInstance().getAliyunRtcSoDirectory(), new NativeLoadCallback());
        }
    }

    public static class NativeLoadCallback implements AlivcNativeLoader.LoadLibraryCallback {
        private NativeLoadCallback() {
        }

        @Override
        public void loadResult(String soName, boolean loadResult, AlivcNativeLoader.LoaderMessage loaderMessage) {
            // A failed load starts a dynamic install of the RTC libraries. Both outcomes are then
            // logged by the debug line after this block.
            if (!loadResult) {
                DoveLogUtil.logE(TAG, "NativeLoadCallback,AlivcNativeLoader.setNativePath.LoadLibraryCallback,soName=" + soName + ",loadResult=" + loadResult + ",loaderMessage=" + loaderMessage);
                //触发下载
                CloudMeetingInterface.getInstance().doAliRtcSoDynamicInstall(null, false);
            }
            DoveLogUtil.logD(TAG, "NativeLoadCallback,AlivcNativeLoader.setNativePath.LoadLibraryCallback,soName=" + soName + ",loadResult=" + loadResult + ",loaderMessage=" + loaderMessage);
        }
    }

    private String engineExtra;

    /**
     * Builds the engine's extra settings as a JSON string, rebuilt identically before every
     * creation.
     */
    private void configEngineExtra() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_specified_enable_openh264_software_decoder", 0);
        jsonObject.put("user_specified_media_push_domain", "pub.rtc.live-service.example");
        jsonObject.put("user_specified_media_pull_domain", "live.rtc.live-service.example");
        jsonObject.put("user_specified_http_local_dns_concurrent", "TRUE");
        jsonObject.put("user_specified_codec_type", "CODEC_TYPE_SOFTWARE_ENCODER_SOFTWARE_DECODER");
        jsonObject.put("user_specified_texture_decode", "FALSE");
        engineExtra = jsonObject.toJSONString();
    }

    public void removeEngine(String remoteUid, OnAliyunEngineListener listener) {
        DoveLogUtil.logD(TAG, "removeEngine");

        // Removal is keyed by uid alone; the listener argument is only checked for null.
        if (!TextUtils.isEmpty(remoteUid) && listener != null) {
            // 移除监听
            map.remove(remoteUid);

            // 所有映射都移除,则销毁引擎
            final AliRtcEngine tempEngine;
            if (map.isEmpty() && rtcEngine != null) {
                DoveLogUtil.logD(TAG, "removeEngine，移除监听后，没有引用，开始销毁引擎");

                // 销毁引擎
                rtcEngine.setRtcEngineEventListener(null);
                rtcEngine.setRtcEngineNotify(null);
                tempEngine = rtcEngine;

                final long start = System.currentTimeMillis();
                // Raised before the asynchronous destroy so that a getEngine call arriving in the
                // meantime gets status 2.
                isDestroying = true;
                tempEngine.destroy(new AliRtcEngine.AliRtcDestroyCompletionObserver() {
                    @Override
                    public void OnDestroyCompletion() {
                        long time = System.currentTimeMillis() - start;
                        DoveLogUtil.logD(TAG, "removeEngine，完成销毁引擎，耗时=" + time + "ms");
                        LiveEngineMonitor.getInstance().monitorAliyunDestroy(time);
                        isDestroying = false;
                    }
                });
                // Cleared right away rather than in the callback, so the first getEngine after the
                // destroy completes builds a fresh engine.
                rtcEngine = null;

                AliyunEngineListenerCenter.getInstance().stopListener();

            }
        }
    }

    public static AliyunEngineManager getInstance() {
        return INSTANCE;
    }
}

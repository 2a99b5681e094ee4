/*
 * Bridges the callbacks of one AliRtcEngine to many listeners keyed by uid. startListener installs
 * an event listener and a notify listener on the engine. Each callback moves to the main thread
 * through runOnUiThread, logs, and then either fans out to every listener in the map or routes to
 * the one listener whose key equals the uid the callback carries. Connection status, the two
 * connection warnings, overall stats and errors in the global list are fanned out. Stream results,
 * first-frame events, resolution changes and remote stats are routed by uid. Errors are sorted by
 * two lazily built code lists, and all dispatch reads the map passed to startListener.
 */
package com.alibaba.sdk.android.mediaplayer.utils.live_manager.aliyun;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阿里云引擎listener管理类
 */
class AliyunEngineListenerCenter {

    private static final String TAG = "AliyunEngineListenerCenter";

    // 单例
    private static final AliyunEngineListenerCenter INSTANCE = new AliyunEngineListenerCenter();

    private AliyunEngineListenerCenter() {
    }

    // 存放引擎listener
    private Map<String, OnAliyunEngineListener> listenerMap;
    // 阿里云引擎
    private AliRtcEngine rtcEngine;
    // 全局error code list
    private List<Integer> golbalErrorCodeList;
    // 按uid分发的error code list
    private List<Integer> uidErrorCodeList;

    // 判断是否为通用出错code list
    private boolean isInGlobalErrorList(int errorCode) {
        // 全局出错code列表
        if (golbalErrorCodeList == null) {
            // The list is filled once on first use, with eleven entries, and later calls only do a
            // linear contains lookup. It is called only from main-thread runnables, so this lazy
            // fill runs on one thread.
            golbalErrorCodeList = new ArrayList<>();
            golbalErrorCodeList.add(-1);
            golbalErrorCodeList.add(android.R.style.TextAppearance_Material_SearchResult_Subtitle);
            golbalErrorCodeList.add(17040389);
            golbalErrorCodeList.add(17040391);
            golbalErrorCodeList.add(17040400);
            golbalErrorCodeList.add(17040401);
            golbalErrorCodeList.add(17039873);
            golbalErrorCodeList.add(17039874);
            golbalErrorCodeList.add(17105409);
            golbalErrorCodeList.add(17105410);
            golbalErrorCodeList.add(16908812);
        }
        // The int is boxed, and Integer.equals compares by value, so the lookup matches by number.
        return golbalErrorCodeList.contains(errorCode);
    }

    // 判断是否为按uid分发的出错code list
    private boolean isInUidErrorList(int errorCode) {
        // uid出错code列表
        if (uidErrorCodeList == null) {
            // The same lazy pattern as the global list, with three codes; the two lists are
            // checked in order, so a code counts as global first.
            uidErrorCodeList = new ArrayList<>();
            uidErrorCodeList.add(android.R.attr.autofillHints);
            uidErrorCodeList.add(android.R.attr.fontProviderPackage);
            uidErrorCodeList.add(android.R.array.config_keySystemUuidMapping);
        }
        return uidErrorCodeList.contains(errorCode);
    }

    // 主线程回调
    private void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the work runs at once, before the engine callback returns; from any
        // other thread it is queued and runs later, in posting order.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            // mainHandler is declared below but is assigned while the singleton is constructed, so
            // it exists before any callback can post.
            mainHandler.post(runnable);
        }
    }

    // 主线程handler
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 开始设置阿里云引擎listener
     *
     * @param engine   阿里云引擎
     * @param listener 阿里云listener
     */
    public void startListener(AliRtcEngine engine, Map<String, OnAliyunEngineListener> listener) {
        // A null engine or map returns before any field changes, so an earlier engine and map stay
        // as they were.
        if (engine == null || listener == null) {
            return;
        }
        rtcEngine = engine;
        listenerMap = listener;
        // 事件监听，回调分发到传入的listener map
        rtcEngine.setRtcEngineEventListener(new AliRtcEngineEventListener() {

            @Override
            public void onConnectionLost() {
                // The engine's own lost, recovery and reconnect callbacks are only logged;
                // listeners learn of connection loss and recovery through the warnings handled in
                // onOccurWarning.
                runOnUiThread(() -> logD("onConnectionLost"));
            }

            @Override
            public void onConnectionRecovery() {
                runOnUiThread(() -> logD("onConnectionRecovery"));
            }

            @Override
            public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status, AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
                runOnUiThread(() -> {
                    logD("onConnectionStatusChange,status=" + status + ",reason=" + reason);
                    // 分发connect status change
                    for (OnAliyunEngineListener engineListener : listener.values()) {
                        engineListener.onConnectionStatusChange(status, reason);
                    }
                });
            }

            @Override
            public void onOccurError(int error, String message) {
                runOnUiThread(() -> {
                    logD("onOccurError,error=" + error + ",message=" + message);
                    if (listener == null) {
                        return;
                    }
                    // 通用的error分发到所有的引擎listener
                    if (isInGlobalErrorList(error)) {
                        for (OnAliyunEngineListener engineListener : listener.values()) {
                            engineListener.onOccurError(error, message);
                        }
                    } else {
                        // 此类error的message为uid，按uid分发
                        if (isInUidErrorList(error) && listener.get(message) != null) {
                            listener.get(message).onOccurError(error, message);
                        }
                    }
                });
            }

            @Override
            public void onOccurWarning(int warn, String message) {
                runOnUiThread(() -> {
                    logD("onOccurWarning,warn=" + warn + ",message=" + message);
                    // Only warnings 259 and 261 are forwarded, to onConnectionLost and
                    // onConnectionRecovery of every listener; any other warning is logged and
                    // dropped.
                    if (warn == 259) {
                        // onConnectionLost
                        for (OnAliyunEngineListener engineListener : listener.values()) {
                            engineListener.onConnectionLost();
                        }
                    } else if (warn == 261) {
                        // onConnectionRecovery
                        for (OnAliyunEngineListener engineListener : listener.values()) {
                            engineListener.onConnectionRecovery();
                        }
                    }
                });
            }

            @Override
            public void onPauseRtsStreamResult(String uid, int i) {
                runOnUiThread(() -> {
                    logD("onPauseRtsStreamResult,uid=" + uid + ",result=" + i);
                    // 分发到相应的对象
                    if (listener == null || listener.get(uid) == null) {
                        return;
                    }
                    listener.get(uid).onPauseRtsStreamResult(uid, i);
                });
            }

            @Override
            public void onPerformanceLow() {
                runOnUiThread(() -> logD("onPerformanceLow"));
            }

            @Override
            public void onPermormanceRecovery() {
                runOnUiThread(() -> logD("onPermormanceRecovery"));
            }

            @Override
            public void onResumeRtsStreamResult(String uid, int i) {
                runOnUiThread(() -> {
                    logD("onResumeRtsStreamResult,uid=" + uid + ",result=" + i);
                    // 分发到相应的对象
                    if (listener == null || listener.get(uid) == null) {
                        return;
                    }
                    listener.get(uid).onResumeRtsStreamResult(uid, i);
                });
            }

            @Override
            public void onStopSubscribeStreamByRtsUrlResult(String uid, int i) {
                runOnUiThread(() -> {
                    logD("onStopSubscribeStreamByRtsUrlResult,uid=" + uid + ",result=" + i);
                    // 分发到相应的对象
                    if (listener == null || listener.get(uid) == null) {
                        return;
                    }
                    listener.get(uid).onStopSubscribeStreamByRtsUrlResult(uid, i);
                });
            }

            @Override
            public void onSubscribeStreamByRtsUrlResult(String uid, int i) {
                runOnUiThread(() -> {
                    logD("onSubscribeStreamByRtsUrlResult,uid=" + uid + ",result=" + i);
                    // 分发到相应的对象
                    if (listener == null || listener.get(uid) == null) {
                        return;
                    }
                    listener.get(uid).onSubscribeStreamByRtsUrlResult(uid, i);
                });
            }

            @Override
            public void onSubscribedRtsStreamBeyondLimit(String uid, String url) {
                runOnUiThread(() -> {
                    logD("onSubscribedRtsStreamBeyondLimit,uid=" + uid + ",url=" + url);
                    // 分发到相应的对象
                    if (listener == null || listener.get(uid) == null) {
                        // The url is passed through unchanged to the listener of the uid that hit
                        // the limit.
                        return;
                    }
                    listener.get(uid).onSubscribedRtsStreamBeyondLimit(uid, url);
                });
            }

            @Override
            public void onTryToReconnect() {
                runOnUiThread(() -> logD("onTryToReconnect"));
            }

        });


        // 统计信息
        rtcEngine.setRtcEngineNotify(new AliRtcEngineNotify() {
            @Override
            public void onAliRtcStats(AliRtcEngine.AliRtcStats aliRtcStats) {
                runOnUiThread(() -> {
                    // Null stats or an empty map end the dispatch early; otherwise each listener
                    // gets the same stats object.
                    if (aliRtcStats == null || listener == null || listener.isEmpty()) {
                        return;
                    }
                    // 分发统计信息至所有引擎
                    for (OnAliyunEngineListener engineListener : listener.values()) {
                        engineListener.onAliRtcStats(aliRtcStats);
                    }
                });
            }

            @Override
            public void onFirstRemoteAudioDecoded(String uid, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack, int i) {
                runOnUiThread(() -> {
                    logD("onFirstRemoteAudioDecoded,uid=" + uid + ",audioTrack=" + aliRtcAudioTrack + ",timeCost=" + i);
                    // 分发到相应的对象
                    if (listener == null || listener.get(uid) == null) {
                        return;
                    }
                    listener.get(uid).onFirstRemoteAudioDecoded(uid, aliRtcAudioTrack, i);
                });
            }

            @Override
            public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height, int elapsed) {
                runOnUiThread(() -> {
                    logD("onFirstRemoteVideoFrameDrawn,uid=" + uid + ",videoTrack=" + videoTrack + ",width=" + width + ",height=" + height + ",elapsed=" + elapsed);
                    // 分发到相应的对象
                    if (listener == null || listener.get(uid) == null) {
                        return;
                    }
                    listener.get(uid).onFirstRemoteVideoFrameDrawn(uid, videoTrack, width, height, elapsed);
                });
            }

            @Override
            public void onFirstVideoFrameReceived(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int timeCost) {
                runOnUiThread(() -> {
                    logD("onFirstVideoFrameReceived,uid=" + uid + ",videoTrack=" + videoTrack + ",timeCost=" + timeCost);
                    // 分发到相应的对象
                    if (listener == null || listener.get(uid) == null) {
                        return;
                    }
                    listener.get(uid).onFirstVideoFrameReceived(uid, videoTrack, timeCost);
                });
            }

            @Override
            public void onRtcRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats aliRtcRemoteAudioStats) {
                runOnUiThread(() -> {
                    // 分发统计信息至相应的对象
                    if (aliRtcRemoteAudioStats == null || listener == null || listener.get(aliRtcRemoteAudioStats.userId) == null) {
                        return;
                    }
                    listener.get(aliRtcRemoteAudioStats.userId).onRtcRemoteAudioStats(aliRtcRemoteAudioStats);
                });
            }

            @Override
            public void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats aliRtcRemoteVideoStats) {
                runOnUiThread(() -> {
                    // 分发统计信息至相应的对象
                    if (aliRtcRemoteVideoStats == null || listener == null || listener.get(aliRtcRemoteVideoStats.userId) == null) {
                        return;
                    }
                    listener.get(aliRtcRemoteVideoStats.userId).onRtcRemoteVideoStats(aliRtcRemoteVideoStats);
                });
            }

            @Override
            public void onVideoResolutionChanged(String uid, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, int width, int height) {
                runOnUiThread(() -> {
                    logD("onVideoResolutionChanged,uid=" + uid + ",width=" + width + ",height=" + height + ",aliRtcVideoTrack=" + aliRtcVideoTrack);
                    // 分发到相应的对象
                    if (listener == null || listener.get(uid) == null) {
                        return;
                    }
                    listener.get(uid).onVideoResolutionChanged(uid, aliRtcVideoTrack, width, height);
                });
            }
        });
    }

    /**
     * Only the two fields are cleared; no engine method is called here, and the callbacks
     * installed by startListener keep the map they captured.
     */
    public void stopListener() {
        rtcEngine = null;
        listenerMap = null;
    }

    public static AliyunEngineListenerCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Routes all of this class's debug logging through DoveLogUtil under the class TAG.
     */
    private void logD(String msg) {
        DoveLogUtil.logD(TAG, msg);
    }

}

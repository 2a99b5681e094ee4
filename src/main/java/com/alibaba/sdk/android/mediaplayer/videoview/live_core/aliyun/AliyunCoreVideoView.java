/*
 * Plays one remote live stream through an AliRtcEngine obtained from AliyunEngineManager, as the
 * engine-specific subclass of BaseCoreVideoView. The constructor builds the RTS url and calls
 * init, which creates remoteUid and fetches the engine with engineListener attached. start then
 * either subscribes or resumes, depending on the integer state. stop, pause and onCoreRelease
 * unsubscribe, pause or give the engine back. Engine callbacks are posted to the UI thread and
 * become loading, size, error and stats calls on activeRef. Volume and aspect ratio live in
 * inherited fields and are reapplied whenever they change and after each successful subscribe or
 * resume.
 */
package com.alibaba.sdk.android.mediaplayer.videoview.live_core.aliyun;

import android.content.Context;
import android.text.TextUtils;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.utils.AliyunConfigUtil;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alibaba.sdk.android.mediaplayer.utils.live_manager.aliyun.AliyunEngineManager;
import com.alibaba.sdk.android.mediaplayer.utils.live_manager.aliyun.AliyunEngineStatus;
import com.alibaba.sdk.android.mediaplayer.utils.live_manager.aliyun.OnAliyunEngineListener;
import com.alibaba.sdk.android.mediaplayer.videoview.AliyunLiveVideoView;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.BaseCoreVideoView;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.CoreRenderView;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.OnCoreStateListener;
import com.alivc.rtc.AliRtcEngine;

/**
 * The state field uses 2 for not subscribed, 4 for subscribed or warmed up, 5 for released and 6
 * for error, and start picks its engine call from it.
 */
public class AliyunCoreVideoView extends BaseCoreVideoView {

    private static final String TAG = "AliyunCoreVideoView";

    /**
     * Null until init gets an engine, and null again after onCoreRelease; every engine call below
     * is guarded by a null check.
     */
    private AliRtcEngine                      rtcEngine;
    /**
     * Set anew by each init, so a start after release uses a fresh uid; it keys the subscribe,
     * pause, resume, volume and view calls and filters the callbacks.
     */
    private String                            remoteUid;
    /**
     * Copied from liveInfo in the constructor, with the slow-start flag appended; start and warmup
     * pass it to SubscribeStreamByRtsUrl.
     */
    private String                            rtcUrl;
    /**
     * Canvas currently bound by setupRemoteView; kept so adjustVideoAspectRatio can rebind it with
     * a new render mode, and cleared by clearRemoteView.
     */
    private AliRtcEngine.AliRtcVideoCanvas    remoteVideoCanvas;
    /**
     * Read back from the engine's rts_mode_user_id parameter on connection status changes and
     * subscribe results, and exposed through getModeUserId.
     */
    private String modeUserId;

    /**
     * Registered with the engine manager in init and removed in onCoreRelease; each callback
     * reposts its work to the UI thread before touching fields or activeRef.
     */
    private final OnAliyunEngineListener engineListener = new OnAliyunEngineListener() {

        @Override
        public void onAliRtcStats(AliRtcEngine.AliRtcStats aliRtcStats) {
            // Stats reach activeRef only when it is an AliyunCoreState; any other listener gets
            // nothing.
            runSafeOnUiThread(() -> {
                if (activeRef instanceof AliyunLiveVideoView.AliyunCoreState) {
                    ((AliyunLiveVideoView.AliyunCoreState) activeRef).onRtcStats(aliRtcStats);
                }
            });
        }

        @Override
        public void onConnectionLost() {
            // A lost connection shows the loading state; onConnectionRecovery, or a successful
            // subscribe or resume, clears it.
            runOnUiThread(() -> {
                logD("onConnectionLost");
                startLoading();
            });
        }

        @Override
        public void onConnectionRecovery() {
            runOnUiThread(() -> {
                logD("onConnectionRecovery");
                endLoading();
            });
        }

        @Override
        public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status, AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
            runOnUiThread(() -> {
                if (rtcEngine != null) {
                    // Refreshed on each status change so getModeUserId returns the engine's latest
                    // value.
                    modeUserId = rtcEngine.getParameter("rts_mode_user_id");
                }
                logD("onConnectionStatusChange,status=" + status + ",reason=" + reason + ",modeUserId=" + modeUserId);
            });
        }

        @Override
        public void onFirstRemoteAudioDecoded(String s, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack, int i) {
            runOnUiThread(() -> {
                logD("onFirstRemoteAudioDecoded,uid=" + s + ",audioTrack=" + aliRtcAudioTrack + ",timeCost=" + i);
            });
        }

        @Override
        public void onFirstRemoteVideoFrameDrawn(String s, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, int i, int i1, int i2) {
            runOnUiThread(() -> {
                logD("onFirstRemoteVideoFrameDrawn,uid=" + s + ",videoTrack=" + aliRtcVideoTrack + ",width=" + i + ",height=" + i1 + ",elapsed=" + i2);
                // Frames for other uids are only logged; for this uid the size is stored and
                // hasRenderFrame is set before activeRef is told.
                if (TextUtils.equals(s, remoteUid)) {
                    if (null != activeRef) {
                        videoWidth       = i;
                        videoHeight      = i1;
                        hasRenderFrame   = true;
                        activeRef.onRenderedFirstFrame(videoWidth, videoHeight);
                    }
                }
            });
        }

        @Override
        public void onFirstVideoFrameReceived(String s, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, int i) {
            runOnUiThread(() -> {
                logD("onFirstVideoFrameReceived,uid=" + s + ",videoTrack=" + aliRtcVideoTrack + ",timeCost=" + i);
            });
        }

        @Override
        public void onOccurError(int i, String s) {
            runOnUiThread(() -> {
                logD("onOccurError,error=" + i + ",message=" + s);
                // Any engine error ends loading, sets state 6 and stops the subscription through
                // dealError; state 6 sends the next start down the subscribe branch.
                dealError(3000003, i);
            });
        }

        @Override
        public void onPauseRtsStreamResult(String s, int i) {
            runOnUiThread(() -> {
                logD("onPauseRtsStreamResult,uid=" + s + ",result=" + i);
            });
        }

        @Override
        public void onResumeRtsStreamResult(String s, int i) {
            runOnUiThread(() -> {
                logD("onResumeRtsStreamResult,uid=" + s + ",result=" + i);
                // Result 0 means the resume succeeded, so volume and render mode are reapplied and
                // loading ends; other results are only logged.
                if (i == 0) {
                    adjustVolume();
                    adjustVideoAspectRatio();
                    endLoading();
                }
            });
        }

        @Override
        public void onRtcRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats aliRtcRemoteAudioStats) {
            runSafeOnUiThread(() -> {
                if (activeRef instanceof AliyunLiveVideoView.AliyunCoreState) {
                    ((AliyunLiveVideoView.AliyunCoreState) activeRef).onRemoteAudioStats(aliRtcRemoteAudioStats);
                }
            });
        }

        @Override
        public void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats aliRtcRemoteVideoStats) {
            runSafeOnUiThread(() -> {
                if (activeRef instanceof AliyunLiveVideoView.AliyunCoreState) {
                    ((AliyunLiveVideoView.AliyunCoreState) activeRef).onRemoteVideoStats(aliRtcRemoteVideoStats);
                }
            });
        }

        @Override
        public void onStopSubscribeStreamByRtsUrlResult(String s, int i) {
            runOnUiThread(() -> {
                logD("onStopSubscribeStreamByRtsUrlResult,uid=" + s + ",result=" + i);
            });
       }

        @Override
        public void onSubscribeStreamByRtsUrlResult(String s, int i) {
            runOnUiThread(() -> {
                if (rtcEngine != null) {
                    modeUserId = rtcEngine.getParameter("rts_mode_user_id");
                }
                logD("onSubscribeStreamByRtsUrlResult,uid=" + s + ",result=" + i + ",modeUserId=" + modeUserId);
                // On result 0, volume and render mode are pushed to the new stream, since
                // setVolume or setVideoAspectRatio may have changed them earlier; a nonzero result
                // leaves loading as it is.
                if (i == 0) {
                    adjustVolume();
                    adjustVideoAspectRatio();
                    endLoading();
                }
            });
        }

        @Override
        public void onSubscribedRtsStreamBeyondLimit(String s, String s1) {
            runOnUiThread(() -> {
                logD("onSubscribedRtsStreamBeyondLimit,uid=" + s + ",url=" + s1);
                // Dropping back to state 2 makes the next start call SubscribeStreamByRtsUrl again
                // rather than resume.
                state = 2;
            });
        }

        @Override
        public void onVideoResolutionChanged(String s, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, int i, int i1) {
            runOnUiThread(() -> {
                logD("onVideoResolutionChanged,uid=" + s + ",width=" + i + ",height=" + i1 + ",aliRtcVideoTrack=" + aliRtcVideoTrack);
                // Same uid filter as the first-frame callback; hasRenderFrame is left untouched
                // here.
                if (TextUtils.equals(s, remoteUid)) {
                    if (null != activeRef) {
                        videoWidth  = i;
                        videoHeight = i1;
                        activeRef.onVideoSizeChanged(videoWidth, videoHeight);
                    }
                }
            });
        }

    };

    public AliyunCoreVideoView(Context          context,
                               DoveLiveInfo liveInfo,
                               OnCoreStateListener activeRef) {
        super(context, liveInfo, activeRef);
        logD("AliyunCoreVideoView,liveInfo=" + liveInfo + ",activeRef=" + activeRef);
        // A null or empty url is left as is; otherwise the slow-start flag is appended as one more
        // query parameter.
        rtcUrl = liveInfo.rtcUrl;
        if (!TextUtils.isEmpty(rtcUrl)) {
            rtcUrl += "&grtn_rtc_slow_start=1";
        }
        // init runs before warmup so that rtcEngine and remoteUid exist; if init got no engine,
        // warmup finds rtcEngine null and does nothing.
        init();
        if (liveInfo.warmup) {
            warmup();
        }
    }


    /**
     * Does nothing until both the engine and a bound canvas exist; called after a successful
     * subscribe or resume and from setVideoAspectRatio.
     */
    private void adjustVideoAspectRatio() {
        if (null == rtcEngine || null == remoteVideoCanvas) {
            return;
        }
        // Changes the stored canvas in place and sends it again, so only the render mode changes
        // and the bound view stays.
        remoteVideoCanvas.renderMode = convertVideoAspectRatioToAgoraRenderMod();
        int setRemoteViewConfig = rtcEngine.setRemoteViewConfig(remoteVideoCanvas, remoteUid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        logD("adjustVideoAspectRatio,remoteVideoCanvas=" + remoteVideoCanvas + ",setRemoteViewConfig-code=" + setRemoteViewConfig);
    }

    private void adjustVolume() {
        if (null == rtcEngine) {
            return;
        }
        // Maps the inherited 0 to 1 volume onto 0 to 100 and truncates, e.g. 0.5 gives 50 and
        // 0.333 gives 33.
        int aliyunVolume = (int) (100 * volume);
        int result = rtcEngine.setRemoteAudioVolume(remoteUid, aliyunVolume);
        logD("adjustVolume,aliyunVolume=" + aliyunVolume + ",setRemoteAudioVolume-code=" + result);
    }

    /**
     * Needs a non-null rtcEngine, which every caller checks first. FIT_CENTER and FIT_TOP both
     * give Fill and differ only in the fill-to-top parameter written first, 0 or 1. FIT_X_Y gives
     * Stretch, and any other value gives Clip without touching that parameter.
     */
    private AliRtcEngine.AliRtcRenderMode convertVideoAspectRatioToAgoraRenderMod() {
        AliRtcEngine.AliRtcRenderMode renderMod = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        if (videoAspectRatio == VideoAspectRatio.FIT_CENTER) {
            rtcEngine.setParameter("{\"video\":{\"user_specified_enable_displaymode_fill_to_top\":0}}");
            renderMod = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
        }else if (videoAspectRatio == VideoAspectRatio.FIT_X_Y) {
            renderMod = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeStretch;
        }else if (videoAspectRatio == VideoAspectRatio.FIT_TOP) {
            rtcEngine.setParameter("{\"video\":{\"user_specified_enable_displaymode_fill_to_top\":1}}");
            renderMod = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
        }
        return renderMod;
    }

    /**
     * Loading is cleared and state set to 6 before activeRef hears of the error, then the
     * subscription is stopped; what and extra are passed on as strings.
     */
    private void dealError(int what, int extra) {
        logD("dealError,what=" + what + ",extra=" + extra);
        endLoading();
        state = 6;
        if (null != activeRef) {
            activeRef.onVideoError(String.valueOf(what), String.valueOf(extra));
        }
        stop();
    }

    private void endLoading() {
        // The isLoading check makes both loading methods idempotent, so activeRef hears only real
        // transitions, never repeats.
        if (isLoading) {
            logD("endLoading");
            isLoading = false;
            if (null != activeRef) {
                activeRef.onLoadingChanged(false);
            }
        }
    }

    private void startLoading() {
        if (!isLoading) {
            logD("startLoading");
            isLoading = true;
            if (null != activeRef) {
                activeRef.onLoadingChanged(true);
            }
        }
    }

    @Override
    public void clearRemoteView() {
        if (null != rtcEngine) {
            // Binding a canvas with a null view detaches rendering for remoteUid; computing the
            // render mode still writes the fill-to-top parameter.
            AliRtcEngine.AliRtcVideoCanvas videoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
            videoCanvas.view = null;
            videoCanvas.renderMode = convertVideoAspectRatioToAgoraRenderMod();
            int setRemoteViewConfig = rtcEngine.setRemoteViewConfig(videoCanvas, remoteUid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            logD("clearRemoteView,setRemoteViewConfig-code=" + setRemoteViewConfig);
            // Clearing the stored canvas keeps adjustVideoAspectRatio from rebinding the detached
            // view.
            remoteVideoCanvas = null;
        }
    }

    @Override
    @Nullable
    public TextureView genNewRenderView() {
        if (null != rtcEngine) {
            // The view comes from the engine so that setupRemoteView can bind it later; without an
            // engine this returns null.
            TextureView textureView = rtcEngine.createRenderTextureView(context);
            textureView.setId(R.id.aliyun_live_texture_View);
            return textureView;
        }
        return null;
    }

    @Override
    public void init() {
        super.init();
        // Reset to 2 so that a re-init after release takes the subscribe branch in start.
        state = 2;

        // A new anchor uid on each init; the manager returns an engine for this uid with
        // engineListener attached.
        remoteUid = AliyunConfigUtil.generateAnchorUid();
        AliyunEngineStatus engineStatus = AliyunEngineManager.getInstance().getEngine(context, remoteUid, engineListener);
        // On failure the manager's status code is passed as extra and rtcEngine stays null, which
        // turns later engine calls into no-ops.
        if (engineStatus.engine == null) {
            dealError(3000002, engineStatus.status);
            return;
        }
        rtcEngine = engineStatus.engine;
        logD("init,remoteUid=" + remoteUid);
    }

    @Override
    public void onCoreRelease() {
        logD("onCoreRelease");
        super.onCoreRelease();
        // State 5 is set before stop and before the engine is dropped, so a later start runs init
        // again.
        state = 5;
        stop();
        rtcEngine = null;
        // removeEngine gets the same uid and listener that init registered.
        AliyunEngineManager.getInstance().removeEngine(remoteUid, engineListener);
    }

    @Override
    public void pause() {
        logD("pause");
        super.pause();
        if (null != rtcEngine) {
            // Pauses by uid rather than by url; the result arrives in onPauseRtsStreamResult and
            // is only logged.
            int pauseRtsStreamByRtsUrl = rtcEngine.PauseRtsStreamByRtsUserId(remoteUid);
            logD("pause,PauseRtsStreamByRtsUserId-code=" + pauseRtsStreamByRtsUrl);
        }
    }

    @Override
    public void setVideoAspectRatio(VideoAspectRatio aspectRatio) {
        logD("setVideoAspectRatio,videoAspectRatio=" + aspectRatio);
        super.setVideoAspectRatio(aspectRatio);
        // Applied at once if a canvas is bound; otherwise the stored value is used when the view
        // is set up or the stream is subscribed.
        adjustVideoAspectRatio();
    }

    @Override
    public void setVolume(float volume) {
        logD("setVolume,volume=" + volume);
        // Values outside 0 to 1 are ignored and the earlier volume is kept, so adjustVolume never
        // gets more than 100.
        if (volume < 0.0f || volume > 1.0f) {
            return;
        }
        super.setVolume(volume);
        adjustVolume();
    }

    @Override
    public void setupRemoteView() {
        if (null != rtcEngine && null != renderView) {
            AliRtcEngine.AliRtcVideoCanvas videoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
            // A flutterRenderSurface, when present, is wrapped into an engine surface texture;
            // otherwise renderView.nativeRenderView is bound directly.
            if (renderView.flutterRenderSurface != null) {
                videoCanvas.view = rtcEngine.createRenderSurfaceTexture(context, renderView.flutterRenderSurface);
            }else {
                videoCanvas.view = renderView.nativeRenderView;
            }
            videoCanvas.renderMode = convertVideoAspectRatioToAgoraRenderMod();
            int setRemoteViewConfig = rtcEngine.setRemoteViewConfig(videoCanvas, remoteUid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            logD("setupRemoteView,setRemoteViewConfig-code=" + setRemoteViewConfig);
            // Stored so that later aspect-ratio changes rebind this same canvas.
            remoteVideoCanvas = videoCanvas;
        }
    }

    @Override
    public void start(CoreRenderView            renderView,
                      OnCoreStateListener       callback,
                      boolean                   isAfterHhFullSwitchToMy) {
        logD("start,state=" + state + ",checkFirstFrame=" + isAfterHhFullSwitchToMy + ",renderView=" + renderView + ",outRef=" + callback);
        // super.start runs first so renderView and callback are in place before any subscribe or
        // resume triggers callbacks.
        super.start(renderView, callback, isAfterHhFullSwitchToMy);
        // 5: released before, the engine has to be fetched again
        if (state == 5) {
            logD("start,之前已经被回收,现在需要重新创建!!");
            // init sets state to 2, or to 6 if no engine can be got, so the check below then takes
            // the subscribe branch.
            init();
        }
        // 6: error, 2: not subscribed yet, 4: already subscribed
        if (state == 6 || state == 2) {
            if (rtcEngine != null) {
                // The third argument is false here and true in warmup; the outcome arrives in
                // onSubscribeStreamByRtsUrlResult.
                int result = rtcEngine.SubscribeStreamByRtsUrl(rtcUrl, remoteUid, false);
                if (state == 6) {
                    logD("start,存在错误,调用sub,remoteUid=" + remoteUid + ",rtcUrl=" + rtcUrl + ",SubscribeStreamByRtsUrl-code=" + result);
                } else {
                    logD("start,没有sub,调用sub,remoteUid=" + remoteUid + ",rtcUrl=" + rtcUrl + ",SubscribeStreamByRtsUrl-code=" + result);
                }
            }
            // Set to 4 so that a second start resumes instead of subscribing twice.
            state = 4;
        } else if (state == 4) {
            if (null != rtcEngine) {
                int resumeRtsStreamByRtsUrl = rtcEngine.ResumeRtsStreamByRtsUserId(remoteUid);
                logD("start,已经sub,调用resume,remoteUid=" + remoteUid + ",ResumeRtsStreamByRtsUserId-code=" + resumeRtsStreamByRtsUrl);
            }
            // Only this resume path uses the flag to call checkFirstFrame; a fresh subscribe
            // relies on onFirstRemoteVideoFrameDrawn instead.
            if (isAfterHhFullSwitchToMy) {
                checkFirstFrame();
            }
        }
    }

    @Override
    public void stop() {
        logD("stop");
        super.stop();
        if (null != rtcEngine) {
            // Unsubscribes by uid but keeps the engine and leaves state alone, so dealError and
            // onCoreRelease set the state they need themselves.
            int stopSubscribeStreamByRtsUserId = rtcEngine.StopSubscribeStreamByRtsUserId(remoteUid);
            logD("stop,StopSubscribeStreamByRtsUserId-code=" + stopSubscribeStreamByRtsUserId);
        }
    }

    @Override
    public void warmup() {
        logD("warmup");
        super.warmup();
        if (null != rtcEngine) {
            // State 4 is set before subscribing so that the first start resumes the warmed stream
            // instead of subscribing again.
            state = 4;
            int result = rtcEngine.SubscribeStreamByRtsUrl(rtcUrl, remoteUid, true);
            logD("warmup,SubscribeStreamByRtsUrl-code=" + result);
        }
    }

    private void logD(String msg) {
        // Tags each line with the instance's identity hash so logs from several views can be told
        // apart.
        DoveLogUtil.logD(TAG + "@" + logIdentityHashCode, msg);
    }

    /**
     * Null until a connection status change or subscribe result has been reported.
     */
    public String getModeUserId() {
        return modeUserId;
    }

    public String getRemoteUid() {
        return remoteUid;
    }
}

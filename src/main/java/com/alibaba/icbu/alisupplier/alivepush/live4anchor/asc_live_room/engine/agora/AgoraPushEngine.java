/*
 * Drives an anchor's live push through the Agora RTC engine. init reads the token, channel id and
 * camera side from the PaaS info and builds the engine with camera, video and beauty settings.
 * startPublish joins the channel once as a broadcaster, picking H.265 or not from the server's
 * encode type and the device's codec list; later calls and stopPublish only unmute or mute local
 * audio and video. Engine callbacks drive the status listener on the UI thread, start or cancel a
 * 90-second reconnect timer, and gather stats that are tracked and used to report the pushed codec
 * once. destroy leaves the channel if joined and destroys the engine, while link-mic and
 * remote-video calls do nothing here.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.agora;

import android.app.Activity;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.BasePushEngine;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushSdkDynamicListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushStatusListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.utils.BackPushImageCopyUtils;
import com.alibaba.icbu.alisupplier.alivepush.model.PushPaasInfo;
import com.alibaba.icbu.alisupplier.alivepush.util.PushLogUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.PushUTUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.BeautyOptions;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.ImageTrackOptions;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AgoraPushEngine extends BasePushEngine {

    private static final String TAG = "AgoraPushEngine";

    /**
     * Null until RtcEngine.create succeeds in initSdk; methods that use it check for null first,
     * so a failed or skipped init turns them into no-ops.
     */
    private RtcEngine rtcEngine;

    /**
     * Chooses the capture direction in initSdk and is flipped on every switchCamera, so
     * isFrontCamera reports the side currently in use.
     */
    private boolean isFrontCamera = true;

    /**
     * Read from the swStream "token" key in init; startPublish refuses to join while it or
     * channelId is empty.
     */
    private String token;

    private String channelId;

    /**
     * Set only when joinChannel returns 0; it decides whether startPublish joins or just unmutes,
     * and whether destroy leaves the channel.
     */
    private boolean hasInvokeJoinChannel;

    /**
     * Once set it is never cleared, so the pushed codec is reported at most once per engine
     * instance.
     */
    private boolean hasUploadPushCodec;

    private SurfaceView previewSurfaceView;

    /**
     * Pending 90-second reconnect countdown; cancelled when the connection recovers or fails, when
     * publishing stops and on destroy.
     */
    private Disposable checkDisconnectedDisposable;

    /**
     * Maps a file key to the random sound id given to playEffect, so repeated plays of one key
     * reuse the same id.
     */
    private final Map<String, Integer> audioTypeMap = new HashMap<>();

    /**
     * Latest stats from the engine callbacks; each onLocalVideoStats sends them through
     * uploadPushStats, which then clears all three.
     */
    private IRtcEngineEventHandler.LocalVideoStats localVideoStats;

    private IRtcEngineEventHandler.LocalAudioStats localAudioStats;

    private IRtcEngineEventHandler.RtcStats rtcStats;

    @Override
    public void init(Activity activity, int roleType, boolean openCameraWhenLinkOn, PushPaasInfo paasInfo, PushStatusListener pushStatusListener, PushSdkDynamicListener pushSdkDynamicListener) {
        super.init(activity, roleType, openCameraWhenLinkOn, paasInfo, pushStatusListener, pushSdkDynamicListener);
        // Without PaaS info no engine is created, so rtcEngine stays null and the engine-backed
        // methods do nothing.
        if (paasInfo == null) {
            return;
        }
        // With no swStream the token stays null, and startPublish later reports invalid params
        // instead of joining.
        if (paasInfo.swStream != null) {
            token = paasInfo.swStream.getString("token");
        }
        isFrontCamera = paasInfo.isFrontCamera;
        channelId = paasInfo.channelId;
        // Runs after isFrontCamera is assigned because initSdk reads it to choose the capture
        // direction.
        initSdk();
    }

    @Override
    public View getPreviewView() {
        // Created lazily and reused; startPreview skips work until this has been called at least
        // once.
        if (previewSurfaceView == null) {
            previewSurfaceView = new SurfaceView(activity);
        }
        return previewSurfaceView;
    }

    @Override
    public boolean playAudioFile(String localFileKey, String localFilePath) {
        if (rtcEngine != null) {
            Integer soundId = audioTypeMap.get(localFileKey);
            if (soundId == null) {
                soundId = new Random().nextInt();
                audioTypeMap.put(localFileKey, soundId);
            }
            // Plays once (loop count 0) at normal pitch, centred, at full gain, with publish false
            // so the effect is not mixed into the pushed stream; the engine returns 0 on success.
            int result = rtcEngine.playEffect(soundId, localFilePath, 0, 1, 0, 100, false);
            logD("playAudioFile,rtcEngine.playEffect result=" + result);
            return result == 0;
        }
        return false;
    }

    @Override
    public void openBeauty() {
        if (rtcEngine != null) {
            int result = rtcEngine.setBeautyEffectOptions(true, new BeautyOptions());
            logD("openBeauty,result=" + result);
        }
    }

    @Override
    public void closeBeauty() {
        if (rtcEngine != null) {
            int result = rtcEngine.setBeautyEffectOptions(false, new BeautyOptions());
            logD("openBeauty,rtcEngine.setBeautyEffectOptions result=" + result);
        }
    }

    @Override
    public void startPreview() {
        if (rtcEngine != null && previewSurfaceView != null) {
            logD("startPreview");
            // Binds the preview surface with uid 1, the same uid later passed to joinChannel.
            rtcEngine.setupLocalVideo(new VideoCanvas(previewSurfaceView, 1, 1));
            rtcEngine.startPreview();
            // Turns capture back on, since stopPreview disables local video.
            rtcEngine.enableLocalVideo(true);
        }
    }

    @Override
    public void stopPreview() {
        if (rtcEngine != null) {
            logD("stopPreview");
            rtcEngine.stopPreview();
            rtcEngine.enableLocalVideo(false);
        }
    }

    @Override
    public void switchCamera() {
        if (rtcEngine != null) {
            logD("switchCamera");
            rtcEngine.switchCamera();
            // The flag is flipped without checking whether the engine switched, so it tracks
            // requests rather than confirmed state.
            isFrontCamera = !isFrontCamera;
        }
    }

    @Override
    public void startPublish() {
        if (rtcEngine != null) {
            // After a successful join, publishing again only unmutes; the channel is not rejoined
            // while hasInvokeJoinChannel is true.
            if (hasInvokeJoinChannel) {
                logD("startPublish,rtcEngine.unmute");
                rtcEngine.muteLocalAudioStream(false);
                rtcEngine.muteLocalVideoStream(false);
            } else {
                // Missing join data is tracked with the PaaS info as JSON and reported to the
                // listener as error 2.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(channelId) || paasInfo == null) {
                    PushUTUtils.doTrackClickStartLiveInvalidParams(JSON.toJSONString(paasInfo));
                    if (pushStatusListener != null) {
                        pushStatusListener.onSdkError(2, getString(R.string.asc_live_invalid_params));
                    }
                    return;
                }
                // With an explicit server encode type, an H.265 stream needs device support or
                // publishing aborts; without one, H.265 is used only when both allow it. Example:
                // no explicit type, server H.265, device without H.265 gives an H.264 push;
                // explicit H.265 with the same device gives error 2 and returns.
                boolean hasEncodeTypeReal = PushPaasInfo.hasEncodeTypeReal(paasInfo.swStream);
                boolean isNet265 = PushPaasInfo.isH265(paasInfo.swStream);
                boolean isDevice265 = AgoraPushUtils.canDevice265Codec(rtcEngine.queryCodecCapability());
                logD("startPublish,paasInfo=" + paasInfo + ",hasEncodeTypeReal=" + hasEncodeTypeReal + ",isNet265=" + isNet265 + ",isDevice265=" + isDevice265);
                boolean is265Push;
                if (hasEncodeTypeReal) {
                    if (isNet265) {
                        if (isDevice265) {
                            is265Push = true;
                        } else {
                            is265Push = false;
                            PushUTUtils.doTrackSdkErrInfo("startPublish", String.valueOf(-2000003), "设备不支持线上的 265 流，提醒用户不能推流");
                            pushStatusListener.onSdkError(2, getString(R.string.asc_live_not_support_hevc));
                            return;
                        }
                    } else {
                        is265Push = false;
                    }
                } else {
                    is265Push = isNet265 && isDevice265;
                }
                if (is265Push) {
                    // Applied only for an H.265 push and before joining, using the same token,
                    // channel and uid 1 as joinChannel.
                    rtcEngine.getH265Transcoder().enableTranscode(token, channelId, 1);
                    rtcEngine.setParameters("{\"che.video.videoCodecIndex\": 2}");
                    rtcEngine.setParameters("{\"che.video.ratio_enc_target_bitrate\": 50}");
                }
                // Encoder is 720x1280 portrait at 24 fps, matching the capture format set in
                // initSdk; bitrate 0 leaves the rate to the engine.
                VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration();
                encoderConfiguration.dimensions = new VideoEncoderConfiguration.VideoDimensions(720, 1280);
                encoderConfiguration.frameRate = 24;
                encoderConfiguration.bitrate = 0;
                encoderConfiguration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                rtcEngine.setVideoEncoderConfiguration(encoderConfiguration);
                rtcEngine.setAudioProfile(4, 3);
                // Publishes microphone and camera as a broadcaster and subscribes to no remote
                // audio or video, since only the anchor's own stream is pushed.
                ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
                mediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                mediaOptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
                mediaOptions.audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY;
                mediaOptions.publishMicrophoneTrack = mediaOptions.publishCameraTrack = true;
                mediaOptions.autoSubscribeAudio = mediaOptions.autoSubscribeVideo = false;
                // A non-zero result reports onPublish(false) at once; success is reported only
                // later, by onFirstLocalVideoFramePublished.
                int result = rtcEngine.joinChannel(token, channelId, 1, mediaOptions);
                if (result == 0) {
                    hasInvokeJoinChannel = true;
                } else if (pushStatusListener != null) {
                    pushStatusListener.onPublish(false);
                }
                logD("startPublish,is265Push=" + is265Push + ",rtcEngine.joinChannel result=" + result);
            }
        }
    }

    @Override
    public void stopPublish() {
        if (rtcEngine != null) {
            logD("stopPublish,rtcEngine.mute");
            // Mutes instead of leaving, so the channel stays joined and a later startPublish
            // resumes by unmuting; the countdown is cancelled so no disconnect error fires while
            // stopped.
            rtcEngine.muteLocalAudioStream(true);
            rtcEngine.muteLocalVideoStream(true);
        }
        disposeCheckDisconnected();
    }

    @Override
    public void destroy() {
        disposeCheckDisconnected();
        // leaveChannel is called only after a successful join; the static RtcEngine.destroy runs
        // either way.
        if (rtcEngine != null && hasInvokeJoinChannel) {
            logD("destroy,rtcEngine.leaveChannel");
            rtcEngine.leaveChannel();

        }
        hasInvokeJoinChannel = false;
        RtcEngine.destroy();
    }

    @Override
    public void enablePushImage(boolean enable) {
        if (rtcEngine != null) {
            // -1 is logged when no image path exists and the engine was never called.
            int result = -1;
            String imagePath = BackPushImageCopyUtils.getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                // The still image is pushed at 24 fps, the same rate as the encoder.
                ImageTrackOptions options = new ImageTrackOptions(imagePath, 24);
                result = rtcEngine.enableVideoImageSource(enable, options);
            }
            logD("enablePushImage,rtcEngine.enableVideoImageSource enabled=" + enable + ",imagePath=" + imagePath + ",result=" + result);
        }
    }

    @Override
    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    @Override
    public void publishAudioStream(boolean publish) {
        if (rtcEngine != null) {
            // publish true unmutes and false mutes the microphone track, independent of the video
            // mute used by stopPublish.
            rtcEngine.muteLocalAudioStream(!publish);
        }
    }

    @Override
    public boolean hasLink() {
        // This engine has no link-mic support: it reports no link, no main speaker and no link
        // info, and the remote and link calls below are empty.
        return false;
    }

    @Override
    public String getMainSpeakerUid() {
        return null;
    }

    @Override
    public HashMap<String, Integer> getLinkInfo() {
        return null;
    }

    @Override
    public void startRemoteVideo(String uid, String sessionId) {

    }

    @Override
    public void cancelRemoteVideo(String uid, String sessionId) {

    }

    @Override
    public void stopRemoteVideo(String uid, String streamId, int videoEncodeType) {
    }

    @Override
    public void startLinkLive(String sessionId) {

    }

    @Override
    public void cancelLinkLive(String sessionId) {

    }

    @Override
    public void stopLinkLive(String remoteUid, int interactType) {

    }

    @Override
    public void setVideoLayout(String uid, String sessionId, int viewWidth, int viewHeight) {

    }

    @Override
    public void sendSeiData(String uid, String sessionId, boolean is2Anchor) {

    }

    @Override
    public void updateData(String key, PushPaasInfo paasInfo) {
        // Replaces paasInfo only; token, channelId and the camera flag keep their init values,
        // while startPublish and uploadPushCodec read the new object, and key is ignored.
        this.paasInfo = paasInfo;
    }

    private void initSdk() {
        RtcEngineConfig config = new RtcEngineConfig();
        // Uses the application context rather than the activity, so the engine does not hold the
        // activity.
        config.mContext = SourcingBase.getInstance().getApplicationContext();
        config.mAppId = "YOUR_AGORA_APP_ID";
        RtcEngineConfig.LogConfig logConfig = new RtcEngineConfig.LogConfig();
        logConfig.level = Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_INFO);
        config.mLogConfig = logConfig;
        // All connection, error, frame and stats callbacks come through rtcEventHandler.
        config.mEventHandler = rtcEventHandler;
        // Outside an AAB build the native libraries are loaded from the directory supplied by
        // CloudMeetingInterface.
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            config.mNativeLibPath = CloudMeetingInterface.getInstance().getRtcSoDirectory();
        }
        try {
            // A thrown exception is only logged, leaving rtcEngine null for the check below.
            rtcEngine = RtcEngine.create(config);
        } catch (Exception e) {
            logD("initSdk,rtc engine exception=" + e);
        }
        // Reports error 2 to the listener, tracks the failure and requests the dynamic install of
        // the native libraries before giving up.
        if (rtcEngine == null) {
            PushUTUtils.doTrackSdkErrInfo("initSdk", String.valueOf(-2000002), "RtcEngine.create.return=null");
            pushStatusListener.onSdkError(2, getString(R.string.asc_live_sdk_download_failed));
            CloudMeetingInterface.getInstance().doRtcSoDynamicInstall(null, false);
            logD("initSdk,rtc engine = null");
            return;
        }
        CameraCapturerConfiguration.CAMERA_DIRECTION cameraDirection = isFrontCamera ? CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT : CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR;
        // 24 帧率 720*1280 分辨率
        CameraCapturerConfiguration.CaptureFormat captureFormat = new CameraCapturerConfiguration.CaptureFormat(720, 1280, 24);
        CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(cameraDirection, captureFormat);
        rtcEngine.setCameraCapturerConfiguration(cameraCapturerConfiguration);
        // Video is enabled and beauty switched on at creation, so preview starts with beauty
        // unless closeBeauty is called.
        rtcEngine.enableVideo();
        BeautyOptions beautyOptions = new BeautyOptions();
        rtcEngine.setBeautyEffectOptions(true, beautyOptions);
        rtcEngine.setVideoScenario(Constants.VideoScenario.APPLICATION_SCENARIO_LIVESHOW);
        logD("initSdk.RtcEngine");
    }

    private void logD(String content) {
        PushLogUtils.logUser(TAG + "." + content);
    }

    /**
     * Listener events are both tracked and written to the user log.
     */
    private void logListener(String content) {
        PushUTUtils.doTrackAgoraListenerInvoke(content);
        logD(content);
    }


    private void startCheckDisconnected() {
        // Any earlier countdown is disposed first so at most one runs at a time.
        disposeCheckDisconnected();
        logD("startCheckDisconnected");
        // Waits 90 seconds off the main thread, then on the main thread tracks the timeout and
        // reports error 1 to the listener, unless disposed first.
        checkDisconnectedDisposable = Observable.just(0)
                .delay(90, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(integer -> {
                    logD("startCheckDisconnected.onSdkError");
                    PushUTUtils.doTrackSdkErrInfo("startCheckDisconnected", String.valueOf(-2000001), "断网倒计时检测结束,引导重试");
                    if (pushStatusListener != null) {
                        pushStatusListener.onSdkError(1, "");
                    }
                }).subscribe();
    }

    private void disposeCheckDisconnected() {
        if (checkDisconnectedDisposable != null && !checkDisconnectedDisposable.isDisposed()) {
            logD("disposeCheckDisconnected");
            checkDisconnectedDisposable.dispose();
        }
    }

    private void uploadPushCodec(int codecType) {
        // The flag is set before the request, so a failed upload is not retried.
        if (hasUploadPushCodec || paasInfo == null) return;
        logD("uploadPushCodec,codecType=" + codecType);
        hasUploadPushCodec = true;
        // Sends "11" for an H.265 codec and "1" for any other; errors are only printed and success
        // is ignored.
        Async.on(activity, () -> newLiveApi.uploadPullStreamUrl(paasInfo.channelId, codecType == Constants.VIDEO_CODEC_H265 ? "11" : "1", null))
        .error(Throwable::printStackTrace)
        .success(wrapper -> {
        }).fireNetworkAsync();
    }

    private void uploadPushStats() {
        PushUTUtils.doTrackSDKLocalStatistics(rtcStats != null ? JSON.toJSONString(rtcStats) : null,
                rtcStats != null ? JSON.toJSONString(localAudioStats) : null,
                rtcStats != null ? JSON.toJSONString(localVideoStats) : null);
        // Clearing after each report means every report carries only stats received since the
        // previous video-stats callback.
        rtcStats = null;
        localAudioStats = null;
        localVideoStats = null;
    }

    /**
     * Handlers that touch the listener, the countdown or the codec upload post to the UI thread
     * with runOnUiThread; the stats fields are written directly from the callback.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            logListener("IRtcEngineEventHandler.onConnectionStateChanged,state=" + state + ",reason=" + reason);
            runOnUiThread(() -> {
                // FAILED reports error 1 and cancels the countdown, RECONNECTING starts it,
                // CONNECTING or CONNECTED cancel it, and any other state leaves it unchanged.
                if (state == Constants.CONNECTION_STATE_FAILED) {
                    if (pushStatusListener != null) {
                        pushStatusListener.onSdkError(1, null);
                    }
                    disposeCheckDisconnected();
                } else if (state == Constants.CONNECTION_STATE_RECONNECTING) {
                    startCheckDisconnected();
                } else if (state == Constants.CONNECTION_STATE_CONNECTING || state == Constants.CONNECTION_STATE_CONNECTED) {
                    disposeCheckDisconnected();
                }
            });
        }

        @Override
        public void onError(int err) {
            logListener("IRtcEngineEventHandler.onError,err=" + err);
            PushUTUtils.doTrackSdkErrInfo("onError", String.valueOf(err), "");
        }

        @Override
        public void onFirstLocalVideoFrame(Constants.VideoSourceType source, int width, int height, int elapsed) {
            logListener("IRtcEngineEventHandler.onFirstLocalVideoFrame,source=" + source + ",width=" + width + ",height=" + height + ",elapsed=" + elapsed);
            runOnUiThread(() -> {
                if (pushStatusListener != null) {
                    // The first captured frame size is passed on so the UI can size the preview.
                    pushStatusListener.onPreviewSizeChange(width, height);
                }
            });
        }

        @Override
        public void onFirstLocalVideoFramePublished(Constants.VideoSourceType source, int elapsed) {
            logListener("IRtcEngineEventHandler.onFirstLocalVideoFramePublished,source=" + source + ",elapsed=" + elapsed);
            runOnUiThread(() -> {
                if (pushStatusListener != null) {
                    // Publishing is confirmed here, once the first frame is actually sent, not
                    // when joinChannel returns.
                    pushStatusListener.onPublish(true);
                }
            });
        }

        public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
            logListener("IRtcEngineEventHandler.onLocalVideoStateChanged,source=" + source + ",state=" + state + ",error=" + error);
            runOnUiThread(() -> {
                // Local video state 3 or any listed error code is reported to the listener as
                // error 1.
                if (state == 3 || error == 1 || error == 3
                        || error == 4 || error == 5
                        || error == 8) {
                    if (pushStatusListener != null) {
                        pushStatusListener.onSdkError(1, null);
                    }
                }
            });
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            PushUTUtils.doTrackSDKNetwork(uid, txQuality, rxQuality);
            runOnUiThread(() -> {
                // Only uid 0, the local user, updates the UI, using upstream quality graded by
                // getNetworkStatus.
                if (uid == 0 && pushStatusListener != null) {
                    pushStatusListener.onNetworkQualityChanged(AgoraPushUtils.getNetworkStatus(txQuality));
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            logListener("IRtcEngineEventHandler.onJoinChannelSuccess,channel=" + channel + ",uid=" + uid + ",elapsed=" + elapsed);
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            localAudioStats = stats;
        }

        @Override
        public void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {
            // Each video-stats callback sends the gathered stats, and on the UI thread reports the
            // codec actually in use, which uploadPushCodec does once.
            localVideoStats = stats;
            uploadPushStats();
            runOnUiThread(() -> uploadPushCodec(stats.codecType));
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            rtcStats = stats;
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            logListener("IRtcEngineEventHandler.onUserJoined,uid=" + uid + ",elapsed=" + elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            logListener("IRtcEngineEventHandler.onUserOffline,uid=" + uid + ",reason=" + reason);
        }
    };
}

/*
 * Drives a live push through the AliRtcEngine SDK. init builds and configures the RTC engine from
 * paasInfo, getPreviewView and startPreview attach a render SurfaceView, and startPublish joins a
 * channel with auth data derived from the push URL. A local texture observer sends each camera
 * frame through a beauty processor that lives as long as the engine's texture context, switched by
 * the shared isBeautyEnable flag. Engine callbacks are relayed to pushStatusListener on the UI
 * thread, and stats callbacks are cached and uploaded together. init must run first, and
 * getPreviewView must run before startPreview.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.aliyun;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.BasePushEngine;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushSdkDynamicListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushStatusListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.utils.BackPushImageCopyUtils;
import com.alibaba.icbu.alisupplier.alivepush.model.PushPaasInfo;
import com.alibaba.icbu.alisupplier.alivepush.util.PushLogUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.PushUTUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.aliyun.android.libqueen.aio.IBeautyParamsHolder;
import com.aliyun.android.libqueen.aio.QueenBeautyInterface;
import com.aliyun.android.libqueen.aio.QueenBeautyWrapper;
import com.aliyun.android.libqueen.aio.QueenConfig;
import com.aliyun.android.libqueen.aiobasic.QueenEngine;
import com.aliyun.common.AlivcNativeLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Only single-anchor publishing is implemented: the link, remote-video, layout and SEI methods
 * have empty bodies, getLinkInfo and getMainSpeakerUid return null, and hasLink returns false.
 */
public class AliyunPushEngine extends BasePushEngine {
    private static final String TAG = AliyunPushEngine.class.getSimpleName();

    /**
     * Created only in initSdk and set back to null by destroy; most public methods check it first,
     * so they do nothing before init or after destroy.
     */
    private AliRtcEngine mARtcEngine;
    /**
     * Created lazily by getPreviewView; startPreview returns early while it is null, so the host
     * must fetch the view before starting preview.
     */
    private FrameLayout previewView = null;
    /**
     * Recreated on every startPreview and added into previewView; stopPreview removes it from the
     * container and drops the reference.
     */
    private SurfaceView surfaceView = null;

    /**
     * Created in onTextureCreate and released in onTextureDestroy, so it exists only while the
     * engine's texture context is alive.
     */
    private QueenBeautyInterface mBeautyImpl;
    /**
     * Parameter ids passed to QueenEngine.setBeautyParam in initBeautyManager.
     */
    private final int kBPSkinBuffing = 1;       //光滑
    private final int kBPSkinSharpen = 2;       //锐化
    private final int kBPSkinWhitening = 3;     //美白

    private final int kBPSkinRed = 14;

    /**
     * Beauty type ids passed to QueenEngine.enableBeautyType, kept apart from the parameter ids
     * above.
     */
    private final int kSkinBuffing = 0;      //光滑
    private final int kSkinWhiting = 4;

    /**
     * Read in onTextureUpdate for every frame; volatile so a change made on any thread is seen
     * there without locking.
     */
    private volatile boolean isBeautyEnable = false;

    @Override
    public void init(Activity activity, int screenDirction, boolean setGrayUnhealthyVideo, PushPaasInfo paasInfo, PushStatusListener statusListener, PushSdkDynamicListener dynamicListener) {
        // With a null paasInfo the RTC engine is never created, so every later call that checks
        // mARtcEngine does nothing.
        super.init(activity, screenDirction, setGrayUnhealthyVideo, paasInfo, statusListener, dynamicListener);
        if (paasInfo == null) {
            return;
        }
        initSdk();
    }

    @Override
    public HashMap<String, Integer> getLinkInfo() {
        return null;
    }

    @Override
    public void updateData(String cmd, PushPaasInfo pushPaasInfo) {
        // Only the stored info changes and cmd is ignored; new stream fields take effect on the
        // next startPublish that joins a channel, while codec and encoder settings from initSdk
        // stay as they were.
        this.paasInfo = pushPaasInfo;
    }

    @Override
    public void startLinkLive(String userId) {

    }

    @Override
    public void stopLinkLive(String userId, int delayMs) {

    }

    @Override
    public void cancelLinkLive(String userId) {

    }

    @Override
    public boolean hasLink() {
        return false;
    }

    @Override
    public void startRemoteVideo(String renderId, String userId) {

    }

    @Override
    public void stopRemoteVideo(String renderId, String callingId, int delay) {

    }

    @Override
    public void cancelRemoteVideo(String renderId, String userId) {

    }

    @Override
    public void setVideoLayout(String userId, String mainStringId, int mainSpeakerCount, int guestCount) {

    }

    @Override
    public String getMainSpeakerUid() {
        return null;
    }

    @Override
    public void sendSeiData(String chanelId, String data, boolean lowDelay) {

    }

    @Override
    public void closeBeauty() {
        // Only the flag changes; the processor stays allocated and frames pass through it
        // untouched until openBeauty.
        if (mBeautyImpl != null) {
            isBeautyEnable = false;
        }
    }

    @Override
    public void openBeauty() {
        // Has no effect before the texture context exists; initBeautyManager sets the flag to true
        // once the processor is created anyway, so beauty starts out on.
        if (mBeautyImpl != null) {
            isBeautyEnable = true;
        }
    }

    @Override
    public void publishAudioStream(boolean hasMic) {
        if (mARtcEngine != null) {
            // The mic is muted when hasMic is false and unmuted when it is true.
            mARtcEngine.muteLocalMic(!hasMic, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault);
        }
    }

    @Override
    public void destroy() {
        if (mARtcEngine != null) {
            try {
                // The observer is unregistered before destroy so that no further texture callbacks
                // reach the beauty code. The field is cleared only if both calls succeed.
                mARtcEngine.unRegisterLocalVideoTextureObserver();
                mARtcEngine.destroy();
                mARtcEngine = null;
            } catch (Exception e) {
                logD("destroy,error=" + e);
            }
        }
    }

    @Override
    public void stopPublish() {
        if (mARtcEngine != null) {
            try {
                // The engine instance is kept, so a later startPublish can join a channel again.
                mARtcEngine.leaveChannel();
            } catch (Exception e) {
                logD("stopPublish,error=" + e);
            }
        }
    }

    @Override
    public void stopPreview() {
        if (mARtcEngine != null) {
            try {
                // The canvas is detached before its surface is removed, so the engine stops
                // rendering into a view that is leaving the hierarchy.
                mARtcEngine.setLocalViewConfig(null, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                previewView.removeAllViews();
                surfaceView = null;
                mARtcEngine.stopPreview();
            } catch (Exception e) {
                logD("stopPreview,error=" + e);
            }
        }
    }

    @Override
    public void startPublish() {
        if (mARtcEngine == null) {
            return;
        }
        try {
            // When the engine is still in a call, publishing resumes by unmuting the camera and
            // mic instead of joining again.
            if (mARtcEngine.isInCall()) {
                logD("startPublish,rtcEngine.unmute");
                mARtcEngine.muteLocalCamera(false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                mARtcEngine.muteLocalMic(false, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault);
                return;
            }
            String pushUrlOwner = null;
            String paramOwner = null;
            // Both values come from paasInfo.aliyunStream; a missing info or stream leaves them
            // null and takes the invalid-params branch.
            if (paasInfo != null && paasInfo.aliyunStream != null) {
                pushUrlOwner = paasInfo.aliyunStream.getString("pushUrlOwner");
                paramOwner = paasInfo.aliyunStream.getString("paramOwner");
            }
            if (TextUtils.isEmpty(pushUrlOwner) || TextUtils.isEmpty(paramOwner)) {
                // The whole paasInfo is serialized into the tracking event so that the missing
                // field can be seen there.
                PushUTUtils.doTrackClickStartLiveInvalidParams(JSON.toJSONString(paasInfo));
                if (pushStatusListener != null) {
                    pushStatusListener.onSdkError(2, getString(R.string.asc_live_invalid_params));
                }
            } else {
                mARtcEngine.setParameter(paramOwner);
                // The local user id is taken from the push URL here; the network quality callback
                // compares producer ids against it.
                mUserid = AliyunPushUtils.getLocalUserIdFromUrl(pushUrlOwner);
                // A non-zero return reports failure at once, while success is reported later by
                // onFirstVideoPacketSent through onPublish(true).
                if (mARtcEngine.joinChannel(AliyunPushUtils.convertPushUrl2RtcAuthInfo(pushUrlOwner), "", "", "") != 0) {
                    if (pushStatusListener != null) {
                        pushStatusListener.onPublish(false);
                    }
                }
            }
            // Logs in both branches, so a failed parameter check also records the null or empty
            // values.
            logD("startPublish,paramOwner=" + paramOwner + ",pushUrlOwner=" + pushUrlOwner);
        } catch (Exception e) {
            logD("startPublish,error=" + e);
        }
    }

    @Override
    public void startPreview() {
        if (mARtcEngine == null || previewView == null) {
            return;
        }
        try {
            AliRtcEngine.AliRtcVideoCanvas videoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
            // The render surface is built on the application context so it does not hold a
            // reference to the activity.
            surfaceView = mARtcEngine.createRenderSurfaceView(activity.getApplicationContext());
            if (surfaceView == null) {
                logD("[UI] invalid surfaceView");
                return;
            }
            // Both z-order flags are false so the surface stays below other views in the window;
            // the translucent format lets overlays above it blend.
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
            SurfaceHolder sh = surfaceView.getHolder();
            sh.setFormat(PixelFormat.TRANSLUCENT);
            // The surface fills the container; a second startPreview without stopPreview adds
            // another surface beside the first.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            previewView.addView(surfaceView, params);
            videoCanvas.view = surfaceView;
            videoCanvas.backgroundColor = 0;
            mARtcEngine.setLocalViewConfig(videoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            mARtcEngine.startPreview();
        } catch (Exception e) {
            logD("startPreview,error=" + e);
        }
    }

    @Override
    public void switchCamera() {
        if (mARtcEngine != null) {
            mARtcEngine.switchCamera();
        }
    }

    @Override
    public boolean isFrontCamera() {
        // Returns false whatever switchCamera has done.
        return false;
    }

    @Override
    public View getPreviewView() {
        if (previewView == null) {
            // The application context keeps the container from holding a reference to the
            // activity.
            previewView = new FrameLayout(activity.getApplicationContext());
            logD("getPreviewView previewView");
        }
        return previewView;
    }

    @Override
    public void enablePushImage(boolean showImage) {
        logD("enablePushImage,enabled=" + showImage);
        if (mARtcEngine != null) {
            String imagePath = BackPushImageCopyUtils.getImagePath();
            // An empty image path skips every change, so the call only writes logs.
            if (!TextUtils.isEmpty(imagePath)) {
                if (!showImage) {
                    // Turning the image off restores camera capture and switches the external
                    // source off again.
                    mARtcEngine.enableLocalVideo(true);
                    mARtcEngine.setExternalVideoSource(false, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);
                } else {
                    File file = new File(imagePath);
                    // The file must be present before the camera is disabled; if it is not, the
                    // method logs and returns and the stream keeps the camera.
                    if (file.isFile() && file.exists()) {
                        // Camera capture is turned off before the external source is switched on
                        // and fed one frame.
                        mARtcEngine.enableLocalVideo(false);
                        AliRtcEngine.AliRtcRawDataFrame aliRtcRawDataFrame = new AliRtcEngine.AliRtcRawDataFrame(imagePath.getBytes(StandardCharsets.UTF_8));
                        mARtcEngine.setExternalVideoSource(true, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);
                        mARtcEngine.setExternalImageData(aliRtcRawDataFrame, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    } else {
                        logD("enablePushImage,imagePath error! imagePath=" + imagePath);
                        return;
                    }
                }
            }
            int enableVideoImageSource = -1;
            logD("enablePushImage,rtcEngine.enableVideoImageSource enabled=" + showImage + ",imagePath=" + imagePath + ",result=" + enableVideoImageSource);
        }
    }

    @Override
    public boolean playAudioFile(String filePath, String uid) {
        // onlyLocalPlay with publishVolume 0 plays the file to the anchor alone without mixing it
        // into the stream; loopCycles 1 plays it once at full playout volume.
        AliRtcEngine.AliRtcAudioAccompanyConfig config = new AliRtcEngine.AliRtcAudioAccompanyConfig();
        config.onlyLocalPlay = true;
        config.loopCycles = 1;
        config.publishVolume = 0;
        config.playoutVolume = 100;
        // True only when startAudioAccompany returns 0.
        return mARtcEngine.startAudioAccompany(uid, config) == 0;
    }

    //---------------------private-------------------------

    private void destroyBeautyManager() {
        // The flag is also reset, so onTextureUpdate passes frames through untouched until a new
        // processor is created.
        if (mBeautyImpl != null) {
            mBeautyImpl.release();
            mBeautyImpl = null;
        }
        isBeautyEnable = false;
    }

    private void initBeautyManager() {
        // The null check makes repeated onTextureCreate calls harmless while a processor already
        // exists.
        if (mBeautyImpl == null) {
            mBeautyImpl = new QueenBeautyWrapper();
            QueenConfig config = new QueenConfig();
            mBeautyImpl.init(activity, config);
            // Settings are written through a holder callback that receives the underlying engine,
            // rather than set directly on the wrapper.
            mBeautyImpl.setBeautyParams(new IBeautyParamsHolder() {
                @Override
                public void onWriteParamsToBeauty(Object engine) {
                    if (engine != null) {
                        QueenEngine mBasicEngine = (QueenEngine) engine;
                        // Whitening is set to 0.5 and redness to 0; buffing is enabled with an
                        // extra argument of 2 and set to 0.5, and sharpen is set to 0.5.
                        mBasicEngine.enableBeautyType(kSkinWhiting, true);
                        mBasicEngine.setBeautyParam(kBPSkinWhitening, 0.5f);   //美白
                        mBasicEngine.setBeautyParam(kBPSkinRed, 0f);   //红润
                        mBasicEngine.enableBeautyType(kSkinBuffing, true, 2);
                        mBasicEngine.setBeautyParam(kBPSkinBuffing, 0.5f);  //磨皮
                        mBasicEngine.setBeautyParam(kBPSkinSharpen, 0.5f);  //锐化度
                    }
                }
            });
            // Beauty is on by default whenever a texture context is created.
            isBeautyEnable = true;
        }
    }

    private void initSdk() {
        //初始化通过aliyun so 动态加载器去加载sdk desc:仅支持非aab包
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            // The native path is set before AliRtcEngine.getInstance so the libraries load from
            // the downloaded folder. If a load fails, the callback logs it, starts a dynamic
            // reinstall and reports onSdkError(2).
            AlivcNativeLoader.setNativePath(CloudMeetingInterface.getInstance().getAliyunRtcSoDirectory(), (soName, loadResult, loaderMessage) -> {
                if (!loadResult){
                    logListener("setNativePath.LoadLibraryCallback,soName=" + soName + ",loadResult=" + loadResult + ",loaderMessage=" + loaderMessage);
                    CloudMeetingInterface.getInstance().doAliRtcSoDynamicInstall(null,false);
                    if (pushStatusListener != null) {
                        pushStatusListener.onSdkError(2, getString(R.string.asc_live_sdk_download_failed));
                    }
                }
                logD("init.setNativePath,soName=" + soName + ",loadResult=" + loadResult + ",loaderMessage=" + loaderMessage);
            });
        }
        // The encoder codec follows the stream info: H.265 when isH265 is true, otherwise H.264;
        // capture and hardware coding use textures, and audio uses AAC.
        boolean h265 = PushPaasInfo.isH265(paasInfo.aliyunStream);
        JSONObject mediaExtras = new JSONObject();
        mediaExtras.put("user_specified_texture_encode", "TRUE");
        mediaExtras.put("user_specified_texture_decode", "TRUE");
        mediaExtras.put("user_specified_codec_type", "CODEC_TYPE_HARDWARE_ENCODER_HARDWARE_DECODER");
        mediaExtras.put("user_specified_camera_texture_capture", "TRUE");
        mediaExtras.put("user_specified_video_encoder_codec_type", h265 ? "CODEC_TYPE_VIDEO_ENCODER_H265" : "CODEC_TYPE_VIDEO_ENCODER_H264");
        mediaExtras.put("user_specified_audio_codec_type", "AAC");
        // The extras must be passed at creation; the setters below then set interactive-live
        // profile and role, high-quality audio, and subscription to no remote streams by default.
        mARtcEngine = AliRtcEngine.getInstance(SourcingBase.getInstance().getApplicationContext(),mediaExtras.toString());
        mARtcEngine.setRtcEngineEventListener(artcEngineEventListener);
        mARtcEngine.setRtcEngineNotify(artcEngineNotify);
        mARtcEngine.setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive);
        mARtcEngine.setClientRole(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkInteractive);
        mARtcEngine.setAudioProfile(AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode, AliRtcEngine.AliRtcAudioScenario.AliRtcSceneDefaultMode);
        mARtcEngine.setDefaultSubscribeAllRemoteAudioStreams(false);
        mARtcEngine.setDefaultSubscribeAllRemoteVideoStreams(false);
        boolean hasEncodeTypeReal = PushPaasInfo.hasEncodeTypeReal(paasInfo.aliyunStream);
        JSONObject jsonObjectParam = new JSONObject();
        JSONObject videoParam = new JSONObject();
        // Encoder downgrade is allowed only when the stream info has no real encode type; for
        // example, hasEncodeTypeReal true gives user_specified_enable_downgrade false.
        videoParam.put("user_specified_enable_downgrade", !hasEncodeTypeReal);
        jsonObjectParam.put("video", videoParam);
        mARtcEngine.setParameter(jsonObjectParam.toString());
        mARtcEngine.setCameraZoom(1.0f);
        // Fixed encoder settings: 720 by 1280, 25 fps, bitrate 1500 and keyFrameInterval 4000,
        // applied for the engine's whole life.
        AliRtcEngine.AliRtcVideoEncoderConfiguration config = new AliRtcEngine.AliRtcVideoEncoderConfiguration();
        config.bitrate = 1500;
        config.frameRate = 25;
        config.keyFrameInterval = 4000;
        config.dimensions = new AliRtcEngine.AliRtcVideoDimensions(720, 1280);
        mARtcEngine.setVideoEncoderConfiguration(config);
        mARtcEngine.registerLocalVideoTextureObserver(new AliRtcEngine.AliRtcTextureObserver() {
            @Override
            public void onTextureCreate(long contextId) {
                logListener("onTextureCreate");
                initBeautyManager();
            }

            @Override
            public void onTextureDestroy() {
                logListener("onTextureDestroy");
                destroyBeautyManager();
            }

            @Override
            public int onTextureUpdate(int textureId, int width, int height, AliRtcEngine.AliRtcVideoSample aliRtcVideoSample) {
                // Frames with texture id 0 or -1, a null sample or a non-2D format are returned
                // unchanged, as is every frame while beauty is off or the processor is absent.
                if (textureId != 0 && textureId != -1 && aliRtcVideoSample != null && aliRtcVideoSample.format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTexture2D) {
                    if (mBeautyImpl != null && isBeautyEnable) {
                        // The texture id that the processor returns replaces the camera texture
                        // the engine goes on to use.
                        return mBeautyImpl.onProcessTexture(textureId, false, null, width, height, 0, 0, 2);
                    }
                }
                return textureId;
            }
        });
    }

    private void logD(String message) {
        // Every log line is prefixed with the class name.
        PushLogUtils.logUser(TAG + "." + message);
    }

    private void logListener(String message){
        // Listener events are also sent as tracking events before they are logged.
        PushUTUtils.doTrackAliyunListenerInvoke(message);
        logD(message);
    }

    /**
     * Each callback logs first and then posts listener calls to the UI thread, so the host sees
     * events on that thread.
     */
    private final AliRtcEngineEventListener artcEngineEventListener = new AliRtcEngineEventListener() {
        @Override
        public void OnLocalDeviceException(AliRtcEngine.AliRtcEngineLocalDeviceType localDeviceType, AliRtcEngine.AliRtcEngineLocalDeviceExceptionType localDeviceExceptionType, String msg) {
            super.OnLocalDeviceException(localDeviceType, localDeviceExceptionType, msg);
            // Any local device exception is tracked with its numeric type and reported as
            // onSdkError(1) with an empty message.
            PushUTUtils.doTrackSdkErrInfo("onSystemError", String.valueOf(localDeviceExceptionType.getValue()), localDeviceType.toString());
            logListener("AlivcLivePushErrorListener.onSystemError,LocalDeviceType=" + localDeviceType + ",LocalDeviceExceptionType=" + localDeviceExceptionType);
            runOnUiThread(() -> {
                if (pushStatusListener != null) {
                    pushStatusListener.onSdkError(1, "");
                }
            });

        }

        @Override
        public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status, AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
            super.onConnectionStatusChange(status, reason);
            logListener("AliRtcEngine.onConnectionStateChanged,state=" + status + ",reason=" + reason);
            runOnUiThread(() -> {
                // Only the Failed status reaches the listener; every other status change is just
                // logged.
                if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
                    if (pushStatusListener != null) {
                        pushStatusListener.onSdkError(1, "");
                    }
                }
            });
        }

        @Override
        public void onNetworkQualityChanged(String producerId, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(producerId, upQuality, downQuality);
            logListener("AlivcLivePushNetworkListener.onNetworkQualityChanged,upQuality=" + upQuality + ",downQuality=" + downQuality+",localuserid="+mUserid);
            runOnUiThread(() -> {
                PushUTUtils.doTrackSDKNetwork(1, AliyunPushUtils.getNetworkQualityInt(upQuality), AliyunPushUtils.getNetworkQualityInt(downQuality));
                // Quality counts as the anchor's own when producerId is empty, "0" or mUserid; for
                // example, with mUserid "u1", producer "u2" is tracked but not forwarded.
                if ((producerId.isEmpty() || producerId.equals("0") || producerId.equals(mUserid)) && pushStatusListener != null) {
                    pushStatusListener.onNetworkQualityChanged(AliyunPushUtils.getNetworkStatus(upQuality));
                }
            });
        }

        @Override
        public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
            super.onJoinChannelResult(result, channel, userId, elapsed);
        }

        @Override
        public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats stats) {
            super.onLeaveChannelResult(result, stats);
        }
    };

    /**
     * Sends the codec in use to the server asynchronously: H.265 maps to "11", any other format to
     * "1", along with the manufacturer name. Errors are only printed and the success result is
     * ignored.
     */
    private void uploadPushCodec(AliRtcEngine.AliRtcVideoFormat encoderFormat,AliRtcEngine.AliRtcVideoCodecManufacturer codecManufacturer) {
        if (paasInfo != null) {
            Async.on(activity, () -> {
                return newLiveApi.uploadPullStreamUrl(paasInfo.channelId, encoderFormat == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatH265 ? "11" : "1", codecManufacturer.toString());
            }).error(Throwable::printStackTrace).success((MtopResponseWrapper wrapper) -> {
            }).fireNetworkAsync();
        }
    }

    /**
     * The latest stats from the notify callbacks, held until uploadPushStats sends them and clears
     * them.
     */
    private AliRtcEngine.AliRtcStats rtcStats;
    private AliRtcEngine.AliRtcLocalAudioStats localAudioStats;
    private AliRtcEngine.AliRtcLocalVideoStats localVideoStats;
    /**
     * Empty until startPublish parses the push URL, so before then only empty or "0" producer ids
     * match in the quality filter.
     */
    private String mUserid = "";

    private final AliRtcEngineNotify artcEngineNotify = new AliRtcEngineNotify() {
        @Override
        public void onAliRtcStats(AliRtcEngine.AliRtcStats stats) {
            super.onAliRtcStats(stats);
            rtcStats = stats;
        }

        @Override
        public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrameDrawn(width, height, elapsed);
            // The size of the first drawn local frame is passed on as the preview size.
            logListener("IRtcEngineEventHandler.onFirstLocalVideoFrame,width=" + width + ",height=" + height + ",elapsed=" + elapsed);
            runOnUiThread(() -> {
                if (pushStatusListener != null) {
                    pushStatusListener.onPreviewSizeChange(width, height);
                }
            });
        }

        @Override
        public void onFirstVideoPacketSent(String channel, AliRtcEngine.AliRtcVideoTrack track, int stateTypes) {
            super.onFirstVideoPacketSent(channel, track, stateTypes);
            // The first sent video packet is the point at which publishing counts as successful;
            // the codec in use is read and uploaded at the same point.
            runOnUiThread(() -> {
                if (pushStatusListener != null) {
                    pushStatusListener.onPublish(true);
                }
                if (mARtcEngine != null) {
                    AliRtcEngine.AliRtcVideoFormat encoderFormat = mARtcEngine.getVideoCodecType(AliRtcEngine.AliRtcVideoCodecKindType.AliRtcVideoCodecKind_Encoder);
                    AliRtcEngine.AliRtcVideoCodecManufacturer codecManufacturer = mARtcEngine.getCurrentEncoderManufacturer(track);
                    logD("AlivcLivePushInfoListener.onFirstFramePushed,encodeType=" + encoderFormat + ",codecManufacturer=" + codecManufacturer);
                    uploadPushCodec(encoderFormat,codecManufacturer);
                }
            });
        }

        @Override
        public void onRtcLocalAudioStats(AliRtcEngine.AliRtcLocalAudioStats aliRtcLocalAudioStats) {
            super.onRtcLocalAudioStats(aliRtcLocalAudioStats);
            localAudioStats = aliRtcLocalAudioStats;
        }

        @Override
        public void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats aliRtcLocalVideoStats) {
            super.onRtcLocalVideoStats(aliRtcLocalVideoStats);
            // Only local video stats trigger an upload, which carries any overall and audio stats
            // cached since the previous one.
            localVideoStats = aliRtcLocalVideoStats;
            uploadPushStats();
        }

        @Override
        public void onAuthInfoExpired() {
            super.onAuthInfoExpired();
        }

        @Override
        public void onAuthInfoWillExpire() {
            super.onAuthInfoWillExpire();
        }

        @Override
        public void onBye(int reason) {
            super.onBye(reason);
        }
    };

    private void uploadPushStats() {
        // Each cached stats object is serialized when present, and null is passed when absent. For
        // example, if audio stats arrived but no overall stats, the upload has null, audio JSON,
        // video JSON.
        String sdkStats = rtcStats != null ? JSON.toJSONString(rtcStats) : null;
        String sdkAudioStats = localAudioStats != null ? JSON.toJSONString(localAudioStats) : null;
        String sdkVideoStats = localVideoStats != null ? JSON.toJSONString(localVideoStats) : null;
        PushUTUtils.doTrackSDKLocalStatistics(sdkStats, sdkAudioStats, sdkVideoStats);
        // Clearing after the upload means each stats object is sent at most once.
        rtcStats = null;
        localAudioStats = null;
        localVideoStats = null;
    }
}

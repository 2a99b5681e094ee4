/*
 * Stand-in for the AliVC media/RTC SDK (com.alivc.rtc): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alivc.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Stores what callers configure (profile, role, audio, mirror mode, zoom, encoder settings,
 * listeners) in private fields that nothing reads back, and answers every other call with a fixed
 * result: 0 from most int methods, -1 from joining and accompaniment, null from view, observer and
 * version getters, false from state queries. The event listener and notify objects it keeps are
 * never called, so no engine callback reaches the program from this class.
 */
public class AliRtcEngine {
    private float mCameraZoom;
    private boolean mDefaultSubscribeAllRemoteAudioStreams;
    private boolean mDefaultSubscribeAllRemoteVideoStreams;
    private String mParameter;
    private Object mRtcEngineEventListener;
    private Object mRtcEngineNotify;
    private AliRtcVideoEncoderConfiguration mVideoEncoderConfiguration;
    private AliRTCSdkChannelProfile mChannelProfile;
    private AliRTCSdkClientRole mClientRole;
    private AliRtcAudioProfile mAudioProfile;
    private AliRtcAudioScenario mAudioScenario;
    private AliRtcVideoPipelineMirrorMode mMirrorMode;
    private boolean mMicMuted;

    public void unRegisterLocalVideoTextureObserver() {
    }

    public void destroy() {
    }

    /** Tears the engine down, then tells the observer. */
    public void destroy(AliRtcDestroyCompletionObserver observer) {
        destroy();
        if (observer != null) {
            observer.OnDestroyCompletion();
        }
    }

    public void leaveChannel() {
    }

    public void stopPreview() {
    }

    /**
     * Always false, even after joinChannel, whereas the SDK reports whether the engine is
     * currently in a channel.
     */
    public boolean isInCall() {
        return false;
    }

    public void setParameter(String p0) {
        this.mParameter = p0;
    }

    /** No RTC service runs here, so joining fails with -1. */
    public int joinChannel(String p0, String p1, String p2, String p3) {
        // The SDK answers a join by calling onJoinChannelResult on the registered listener later;
        // here no callback follows, so code waiting for that result never hears back.
        return -1;
    }

    public int setChannelProfile(AliRTCSdkChannelProfile profile) {
        this.mChannelProfile = profile;
        return 0;
    }

    public int setClientRole(AliRTCSdkClientRole role) {
        this.mClientRole = role;
        return 0;
    }

    public int setAudioProfile(AliRtcAudioProfile profile, AliRtcAudioScenario scenario) {
        this.mAudioProfile = profile;
        this.mAudioScenario = scenario;
        return 0;
    }

    public int setVideoMirrorMode(AliRtcVideoPipelineMirrorMode mode) {
        this.mMirrorMode = mode;
        return 0;
    }

    /**
     * Only the flag is recorded; no audio is captured, so nothing is actually muted.
     */
    public int muteLocalMic(boolean mute, AliRtcMuteLocalAudioMode mode) {
        this.mMicMuted = mute;
        return 0;
    }

    public int setRemoteVideoStreamType(String uid, AliRtcVideoStreamType type) {
        return 0;
    }

    /**
     * Returns null instead of the render view the SDK creates, so a caller that adds the result to
     * a layout gets no view.
     */
    public SurfaceView createRenderSurfaceView(Object p0) {
        return null;
    }

    public void startPreview() {
    }

    public void switchCamera() {
    }

    public void enableLocalVideo(boolean p0) {
    }

    /** No audio engine runs here, so accompaniment fails with -1. */
    public int startAudioAccompany(String p0, AliRtcAudioAccompanyConfig p1) {
        return -1;
    }

    /** The format the video encoder uses; unknown while no engine runs. */
    public AliRtcVideoFormat getVideoCodecType(AliRtcVideoCodecKindType kind) {
        return AliRtcVideoFormat.AliRtcVideoFormatUnknown;
    }

    /**
     * Both arguments are ignored and a new engine is built on every call, unlike the SDK, which
     * hands out one shared engine; settings made on one instance are not seen through another.
     */
    public static AliRtcEngine getInstance(Object p0, String p1) {
        return new AliRtcEngine();
    }

    public void setRtcEngineEventListener(Object p0) {
        this.mRtcEngineEventListener = p0;
    }

    public void setRtcEngineNotify(Object p0) {
        this.mRtcEngineNotify = p0;
    }

    public void setDefaultSubscribeAllRemoteAudioStreams(boolean p0) {
        this.mDefaultSubscribeAllRemoteAudioStreams = p0;
    }

    public void setDefaultSubscribeAllRemoteVideoStreams(boolean p0) {
        this.mDefaultSubscribeAllRemoteVideoStreams = p0;
    }

    public void setCameraZoom(float p0) {
        this.mCameraZoom = p0;
    }

    public void setVideoEncoderConfiguration(AliRtcVideoEncoderConfiguration p0) {
        this.mVideoEncoderConfiguration = p0;
    }

    /**
     * Returns null, and the observer is neither kept nor ever called with texture events.
     */
    public Object registerLocalVideoTextureObserver(Object p0) {
        return null;
    }

    public AliRtcVideoCodecManufacturer getCurrentEncoderManufacturer(AliRtcVideoTrack p0) {
        return null;
    }

    /**
     * Returns null, where the SDK returns its version string, so callers that print or compare it
     * get null.
     */
    public static String getSdkVersion() {
        return null;
    }

    public void enableAudioVolumeIndication(int p0, int p1, int p2) {
    }

    public void publishLocalDualStream(boolean p0) {
    }

    public void publishLocalVideoStream(boolean p0) {
    }

    public void publishLocalAudioStream(boolean p0) {
    }

    public Object registerAudioVolumeObserver(Object p0) {
        return null;
    }

    public void enableSpeakerphone(boolean p0) {
    }

    public boolean isLocalVideoStreamPublished() {
        return false;
    }

    public void muteAllRemoteVideoRendering(boolean p0) {
    }

    public void muteAllRemoteAudioPlaying(boolean p0) {
    }

    public void pauseAudioEffect(int p0) {
    }

    public void playAudioEffect(int p0, String p1, AliRtcAudioEffectConfig p2) {
    }

    public void resumeAudioEffect(int p0) {
    }

    public void stopAudioEffect(int p0) {
    }

    public void sendDataChannelMsg(AliRtcDataChannelMsg p0) {
    }

    /**
     * Unlike destroy(observer), this overload does nothing and returns null.
     */
    public Object destroy(Object p0) {
        return null;
    }

    public String getParameter(String p0) {
        return null;
    }

    public int setRemoteAudioVolume(String p0, int p1) {
        return 0;
    }

    /**
     * Returns null where the SDK creates a texture view for rendering.
     */
    public TextureView createRenderTextureView(Context p0) {
        return null;
    }

    public int PauseRtsStreamByRtsUserId(String p0) {
        return 0;
    }

    /** No renderer is bundled: a plain texture view stands for the surface. */
    public android.view.View createRenderSurfaceTexture(Context p0, android.graphics.SurfaceTexture p1) {
        return new android.view.TextureView(p0);
    }

    public int SubscribeStreamByRtsUrl(String p0, String p1, boolean p2) {
        return 0;
    }

    public int ResumeRtsStreamByRtsUserId(String p0) {
        return 0;
    }

    public int StopSubscribeStreamByRtsUserId(String p0) {
        return 0;
    }

    public void setLocalViewConfig(AliRtcVideoCanvas p0, Object p1) {
    }

    public void muteLocalCamera(boolean p0, Object p1) {
    }

    public void setExternalVideoSource(boolean p0, boolean p1, Object p2, Object p3) {
    }

    public void setExternalImageData(AliRtcRawDataFrame p0, Object p1) {
    }

    public int setRemoteViewConfig(AliRtcVideoCanvas p0, String p1, Object p2) {
        return 0;
    }

    public static class AliRtcAudioAccompanyConfig {
        public Object loopCycles;
        public Object onlyLocalPlay;
        public Object playoutVolume;
        public Object publishVolume;
    }

    public static class AliRtcAudioEffectConfig {
        public Object loopCycles;
        public Object needPublish;
        public Object playoutVolume;
        public Object publishVolume;
    }

    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo(0),
        AliRtcAudioTrackMic(1);

        private final int value;

        AliRtcAudioTrack(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AliRtcAudioVolume {
        public int mSpeechstate;
        public String mUserId;
        public int mVolume;
    }

    public interface AliRtcAudioVolumeObserver {
        default void onAudioVolume(java.util.List<AliRtcAudioVolume> speakers, int totalVolume) {
        }

        default void onActiveSpeaker(String uid) {
        }
    }

    public enum AliRtcConnectionStatus {
        AliRtcConnectionStatusInit(0),
        AliRtcConnectionStatusDisconnected(1),
        AliRtcConnectionStatusConnecting(2),
        AliRtcConnectionStatusConnected(3),
        AliRtcConnectionStatusReconnecting(4),
        AliRtcConnectionStatusFailed(5);

        private final int value;

        AliRtcConnectionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcConnectionStatusChangeReason {
        AliRtcConnectionChangedDummyReason(0),
        AliRtcConnectionSignalingHeartbeatTimeout(2),
        AliRtcConnectionSignalingJoinRoomFailure(8),
        AliRtcConnectionSignalingJoinRoomSuccess(9),
        AliRtcConnectionSignalingLeaveRoom(10),
        AliRtcConnectionSignalingConnecting(11);

        private final int value;

        AliRtcConnectionStatusChangeReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AliRtcDataChannelMsg {
        public byte[] data;
    }

    /** Told once the engine has been torn down. */
    public interface AliRtcDestroyCompletionObserver {
        void OnDestroyCompletion();
    }

    public enum AliRtcEngineLocalDeviceExceptionType {
        AliRtcEngineLocalDeviceExceptionTypeUnknown(0);

        private final int value;

        AliRtcEngineLocalDeviceExceptionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcEngineLocalDeviceType {
        AliRtcEngineLocalDeviceTypeUnknown
    }

    public static class AliRtcLocalAudioStats {
        public int numChannel;
        public int sentBitrate;
        public int sentSamplerate;
        public AliRtcAudioTrack track;
    }

    public static class AliRtcLocalVideoStats {
        public int actualEncodeBitrate;
        public int avgQp;
        public int captureFps;
        public int encodeFps;
        public int sentBitrate;
        public int sentFps;
        public int targetEncodeBitrate;
        public AliRtcVideoTrack track;
        public String userId;
    }

    public enum AliRtcNetworkQuality {
        AliRtcNetworkExcellent(0),
        AliRtcNetworkGood(1),
        AliRtcNetworkPoor(2),
        AliRtcNetworkBad(3),
        AliRtcNetworkVeryBad(4),
        AliRtcNetworkDisconnected(5),
        AliRtcNetworkUnknow(6);

        private final int value;

        AliRtcNetworkQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcPublishState {
        AliRtcStatsPublishIdle(0),
        AliRtcStatsNoPublish(1),
        AliRtcStatsPublishing(2),
        AliRtcStatsPublished(3);

        private final int value;

        AliRtcPublishState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AliRtcRawDataFrame {
        public AliRtcRawDataFrame(byte[] p0) {
        }
    }

    public static class AliRtcRemoteAudioStats {
        public int audioLossRate;
        public int audioTotalFrozenTime;
        public AliRtcAudioTrack audioTrack;
        public int jitter_buffer_delay;
        public int network_transport_delay;
        public int quality;
        public int rcvdBitrate;
        public int totalFrozenTimes;
        public String userId;
    }

    public static class AliRtcRemoteVideoStats {
        public int decodeFps;
        public int frozenTimes;
        public int height;
        public int renderFps;
        public AliRtcVideoTrack track;
        public String userId;
        public int videoTotalFrozenTime;
        public int width;
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto, AliRtcRenderModeStretch, AliRtcRenderModeFill, AliRtcRenderModeClip
    }

    public static class AliRtcStats {
        public long availableSendKbitrate;
        public long callDuration;
        public long cpuUsage;
        public long lastmileDelay;
        public long rcvdBytes;
        public long rcvdExpectedPkts;
        public long rcvdKbitrate;
        public long rcvdLossPkts;
        public long rcvdLossRate;
        public long sentBytes;
        public long sentExpectedPkts;
        public long sentKbitrate;
        public long sentLossPkts;
        public long sentLossRate;
        public long systemCpuUsage;
        public long videoRcvdKbitrate;
        public long videoSentKbitrate;
    }

    public enum AliRtcSubscribeState {
        AliRtcStatsSubscribeIdle(0),
        AliRtcStatsNoSubscribe(1),
        AliRtcStatsSubscribing(2),
        AliRtcStatsSubscribed(3);

        private final int value;

        AliRtcSubscribeState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface AliRtcTextureObserver {
        default void onTextureCreate(long eglContext) {
        }

        /** Returns the texture to use, the given one when nothing is drawn. */
        default int onTextureUpdate(int textureId, int width, int height, AliRtcVideoSample sample) {
            return textureId;
        }

        default void onTextureDestroy() {
        }
    }

    public enum AliRtcUserOfflineReason {
        AliRtcUserOfflineQuit(0),
        AliRtcUserOfflineDropped(1),
        AliRtcUserOfflineBecomeAudience(2);

        private final int value;

        AliRtcUserOfflineReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AliRtcVideoCanvas {
        public int backgroundColor;
        public AliRtcRenderMode renderMode;
        public android.view.View view;
    }

    public enum AliRtcVideoCodecManufacturer {
        AliRtcVideoCodecManufacturerSoftware, AliRtcVideoCodecManufacturerHardware
    }

    public static class AliRtcVideoDimensions {
        public AliRtcVideoDimensions(int p0, int p1) {
        }
    }

    public static class AliRtcVideoEncoderConfiguration {
        public Object bitrate;
        public Object dimensions;
        public Object frameRate;
        public Object keyFrameInterval;
        public Object orientationMode;
    }

    public enum AliRtcVideoFormat {
        AliRtcVideoFormatUnknown, AliRtcVideoFormatTexture2D, AliRtcVideoFormatH264, AliRtcVideoFormatH265
    }

    public enum AliRtcVideoReason {
        AliRTCVideoChangedByClient(0),
        AliRTCVideoChangedByServer(1),
        AliRTCVideoChangedByNetwork(2);

        private final int value;

        AliRtcVideoReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AliRtcVideoSample {
        public AliRtcVideoFormat format;
    }

    public enum AliRtcVideoState {
        AliRtcVideoVideoClose(0),
        AliRtcVideoVideoOpen(1);

        private final int value;

        AliRtcVideoState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo(0),
        AliRtcVideoTrackCamera(1),
        AliRtcVideoTrackScreen(2),
        AliRtcVideoTrackBoth(3);

        private final int value;

        AliRtcVideoTrack(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcVideoEncoderFrameRate {
        AliRtcVideoEncoderFrameRate_FPS_15(15);

        private final int value;

        AliRtcVideoEncoderFrameRate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    public enum AliRTCSdkChannelProfile {
        AliRTCSdkCommunication, AliRTCSdkInteractiveLive
    }
    public enum AliRTCSdkClientRole {
        AliRTCSdkInteractive, AliRTCSdkLive
    }
    public enum AliRtcAudioProfile {
        AliRtcEngineHighQualityMode, AliRtcEngineStereoHighQualityMode
    }
    public enum AliRtcAudioScenario {
        AliRtcSceneDefaultMode, AliRtcSceneMusicMode
    }
    public enum AliRtcMuteLocalAudioMode {
        AliRtcMuteAudioModeDefault
    }
    public enum AliRtcVideoCodecKindType {
        AliRtcVideoCodecKind_Encoder, AliRtcVideoCodecKind_Decoder
    }
    public enum AliRtcVideoEncoderOrientationMode {
        AliRtcVideoEncoderOrientationModeAdaptive
    }
    public enum AliRtcVideoPipelineMirrorMode {
        AliRtcVideoPipelineMirrorModeNoMirror
    }
    public enum AliRtcVideoStreamType {
        AliRtcVideoStreamTypeHigh, AliRtcVideoStreamTypeLow
    }
}

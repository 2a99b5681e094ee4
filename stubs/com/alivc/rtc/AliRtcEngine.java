/*
 * Stand-in for the AliVC media/RTC SDK (com.alivc.rtc): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alivc.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

public class AliRtcEngine {
    public static Object AliRTCSdkChannelProfile;
    public static Object AliRTCSdkClientRole;
    public static Object AliRtcAudioProfile;
    public static Object AliRtcAudioScenario;
    public static Object AliRtcMuteLocalAudioMode;
    public static Object AliRtcVideoCodecKindType;
    public static Object AliRtcVideoEncoderFrameRate;
    public static Object AliRtcVideoEncoderOrientationMode;
    public static Object AliRtcVideoPipelineMirrorMode;
    public static Object AliRtcVideoStreamType;
    private float mCameraZoom;
    private boolean mDefaultSubscribeAllRemoteAudioStreams;
    private boolean mDefaultSubscribeAllRemoteVideoStreams;
    private String mParameter;
    private Object mRtcEngineEventListener;
    private Object mRtcEngineNotify;
    private AliRtcVideoEncoderConfiguration mVideoEncoderConfiguration;

    public void unRegisterLocalVideoTextureObserver() {
    }

    public void destroy() {
    }

    public void leaveChannel() {
    }

    public void stopPreview() {
    }

    public boolean isInCall() {
        return false;
    }

    public void setParameter(String p0) {
        this.mParameter = p0;
    }

    public boolean joinChannel(String p0, String p1, String p2, String p3) {
        return false;
    }

    public SurfaceView createRenderSurfaceView(Object p0) {
        return null;
    }

    public void startPreview() {
    }

    public void switchCamera() {
    }

    public void enableLocalVideo(boolean p0) {
    }

    public Object startAudioAccompany(String p0, AliRtcAudioAccompanyConfig p1) {
        return null;
    }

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

    public Object registerLocalVideoTextureObserver(Object p0) {
        return null;
    }

    public AliRtcVideoCodecManufacturer getCurrentEncoderManufacturer(AliRtcVideoTrack p0) {
        return null;
    }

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

    public Object destroy(Object p0) {
        return null;
    }

    public String getParameter(String p0) {
        return null;
    }

    public int setRemoteAudioVolume(String p0, int p1) {
        return 0;
    }

    public TextureView createRenderTextureView(Context p0) {
        return null;
    }

    public int PauseRtsStreamByRtsUserId(String p0) {
        return 0;
    }

    public Object createRenderSurfaceTexture(Context p0, Object p1) {
        return null;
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

    public Object setRemoteViewConfig(AliRtcVideoCanvas p0, String p1, Object p2) {
        return null;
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

    public static class AliRtcAudioTrack {
        public static Object AliRtcAudioTrackMic;

        public Object getValue() {
            return null;
        }
    }

    public static class AliRtcAudioVolume {
        public Object mSpeechstate;
        public Object mUserId;
        public Object mVolume;
    }

    public interface AliRtcAudioVolumeObserver {
    }

    public static class AliRtcConnectionStatus {
        public static Object AliRtcConnectionStatusFailed;

        public Object getValue() {
            return null;
        }
    }

    public static class AliRtcConnectionStatusChangeReason {
        public Object getValue() {
            return null;
        }
    }

    public static class AliRtcDataChannelMsg {
        public Object data;
    }

    public interface AliRtcDestroyCompletionObserver {
    }

    public static class AliRtcEngineLocalDeviceExceptionType {
        public Object getValue() {
            return null;
        }
    }

    public static class AliRtcEngineLocalDeviceType {
    }

    public static class AliRtcLocalAudioStats {
        public Object numChannel;
        public Object sentBitrate;
        public Object sentSamplerate;
        public Object track;
    }

    public static class AliRtcLocalVideoStats {
        public Object actualEncodeBitrate;
        public Object avgQp;
        public Object captureFps;
        public Object encodeFps;
        public Object sentBitrate;
        public Object sentFps;
        public Object targetEncodeBitrate;
        public Object track;
        public Object userId;
    }

    public static class AliRtcNetworkQuality {
        public Object getValue() {
            return null;
        }
    }

    public static class AliRtcPublishState {
        public Object getValue() {
            return null;
        }
    }

    public static class AliRtcRawDataFrame {
        public AliRtcRawDataFrame(byte[] p0) {
        }
    }

    public static class AliRtcRemoteAudioStats {
        public Object audioLossRate;
        public Object audioTotalFrozenTime;
        public Object audioTrack;
        public Object jitter_buffer_delay;
        public Object network_transport_delay;
        public Object quality;
        public Object rcvdBitrate;
        public Object totalFrozenTimes;
        public Object userId;
    }

    public static class AliRtcRemoteVideoStats {
        public Object decodeFps;
        public Object frozenTimes;
        public Object height;
        public Object renderFps;
        public Object track;
        public Object userId;
        public Object videoTotalFrozenTime;
        public Object width;
    }

    public static class AliRtcRenderMode {
        public static Object AliRtcRenderModeAuto;
        public static AliRtcRenderMode AliRtcRenderModeClip;
        public static AliRtcRenderMode AliRtcRenderModeFill;
        public static AliRtcRenderMode AliRtcRenderModeStretch;
    }

    public static class AliRtcStats {
        public Object availableSendKbitrate;
        public Object callDuration;
        public Object cpuUsage;
        public Object lastmileDelay;
        public Object rcvdBytes;
        public Object rcvdExpectedPkts;
        public Object rcvdKbitrate;
        public Object rcvdLossPkts;
        public Object rcvdLossRate;
        public Object sentBytes;
        public Object sentExpectedPkts;
        public Object sentKbitrate;
        public Object sentLossPkts;
        public Object sentLossRate;
        public Object systemCpuUsage;
        public Object videoRcvdKbitrate;
        public Object videoSentKbitrate;
    }

    public static class AliRtcSubscribeState {
        public Object getValue() {
            return null;
        }
    }

    public interface AliRtcTextureObserver {
    }

    public static class AliRtcUserOfflineReason {
        public Object getValue() {
            return null;
        }
    }

    public static class AliRtcVideoCanvas {
        public Object backgroundColor;
        public Object renderMode;
        public Object view;
    }

    public static class AliRtcVideoCodecManufacturer {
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

    public static class AliRtcVideoFormat {
        public static boolean AliRtcVideoFormatH265;
        public static Object AliRtcVideoFormatTexture2D;
    }

    public static class AliRtcVideoReason {
        public Object getValue() {
            return null;
        }
    }

    public static class AliRtcVideoSample {
        public boolean format;
    }

    public static class AliRtcVideoState {
        public Object getValue() {
            return null;
        }
    }

    public static class AliRtcVideoTrack {
        public static Object AliRtcVideoTrackCamera;

        public Object getValue() {
            return null;
        }
    }
}

/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.agora.rtc2;

import io.agora.rtc2.video.BeautyOptions;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.ImageTrackOptions;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

public class RtcEngine {
    private CameraCapturerConfiguration mCameraCapturerConfiguration;
    private String mParameters;
    private VideoEncoderConfiguration mVideoEncoderConfiguration;
    private VideoCanvas mupLocalVideo;

    public int playEffect(Integer p0, String p1, int p2, int p3, int p4, int p5, boolean p6) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean p0, BeautyOptions p1) {
        return 0;
    }

    public void startPreview() {
    }

    public void enableLocalVideo(boolean p0) {
    }

    public void stopPreview() {
    }

    public void switchCamera() {
    }

    public void muteLocalAudioStream(boolean p0) {
    }

    public void muteLocalVideoStream(boolean p0) {
    }

    /** No codec of the device is reported by this stand-in. */
    public io.agora.rtc2.video.CodecCapInfo[] queryCodecCapability() {
        return new io.agora.rtc2.video.CodecCapInfo[0];
    }

    private final H265Transcoder mH265Transcoder = new H265Transcoder();

    public H265Transcoder getH265Transcoder() {
        return mH265Transcoder;
    }

    private Constants.VideoScenario mVideoScenario;

    public int setVideoScenario(Constants.VideoScenario scenario) {
        this.mVideoScenario = scenario;
        return 0;
    }

    public void setParameters(String p0) {
        this.mParameters = p0;
    }

    public void setVideoEncoderConfiguration(VideoEncoderConfiguration p0) {
        this.mVideoEncoderConfiguration = p0;
    }

    public void setAudioProfile(int p0, int p1) {
    }

    /**
     * Always returns 0 and never calls the config's event handler, unlike Agora, where a join that
     * succeeds is followed by onJoinChannelSuccess on that handler.
     */
    public int joinChannel(String p0, String p1, int p2, ChannelMediaOptions p3) {
        return 0;
    }

    public void leaveChannel() {
    }

    public static void destroy() {
    }

    public int enableVideoImageSource(boolean p0, ImageTrackOptions p1) {
        return 0;
    }

    /**
     * Any config gives a new engine, with no check of the config at all.
     */
    public static RtcEngine create(RtcEngineConfig p0) {
        return new RtcEngine();
    }

    public void setCameraCapturerConfiguration(CameraCapturerConfiguration p0) {
        this.mCameraCapturerConfiguration = p0;
    }

    public void enableVideo() {
    }

    public void setupLocalVideo(VideoCanvas p0) {
        this.mupLocalVideo = p0;
    }
}

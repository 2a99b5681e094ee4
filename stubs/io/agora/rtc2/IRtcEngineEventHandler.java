/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2): a plain replacement that lets the
 * program's code run; written from what its callers use. The engine's events go to a subclass;
 * each one is ignored unless the subclass handles it.
 */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public static class LocalAudioStats {
    }

    public static class LocalVideoStats {
        public int codecType;
    }

    public static class RemoteAudioStats {
        public int frozenRate;
        public long totalFrozenTime;
    }

    public static class RtcStats {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onError(int err) {
    }

    public void onFirstLocalVideoFrame(Constants.VideoSourceType source, int width, int height, int elapsed) {
    }

    public void onFirstLocalVideoFramePublished(Constants.VideoSourceType source, int elapsed) {
    }

    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}

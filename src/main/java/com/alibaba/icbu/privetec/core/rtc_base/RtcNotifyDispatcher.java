/*
 * Holds one static hook per RTC engine callback, each taking the listener that got the event
 * followed by that callback's own arguments in the same order. MeetingUserStatusMonitor's listener
 * calls the matching hook as the first statement of every callback, before any status handling of
 * its own. Each body is empty, so a call returns at once and changes neither the listener nor the
 * arguments.
 */
package com.alibaba.icbu.privetec.core.rtc_base;

public final class RtcNotifyDispatcher {
    /**
     * Takes the bye reason as the raw int from the engine callback, unlike
     * dispatchRemoteUserOffLine, which gets the enum form.
     */
    public static void dispatchBye(IcbuRtcNotifyListener icbuRtcNotifyListener, int reason) {
    }

    public static void dispatchDataChannelMessage(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, String data) {
    }

    public static void dispatchFirstAudioPacketReceived(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, int elapsed) {
    }

    public static void dispatchFirstAudioPacketSent(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, int elapsed) {
    }

    public static void dispatchFirstLocalVideoFrameDrawn(IcbuRtcNotifyListener icbuRtcNotifyListener, int width, int height, int elapsed) {
    }

    public static void dispatchFirstRemoteAudioDecoded(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, int elapsed) {
    }

    public static void dispatchFirstRemoteVideoFrameDrawn(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, IcbuRtcEngine.IcbuRtcVideoTrack track, int width, int height, int elapsed) {
    }

    public static void dispatchFirstVideoFrameReceived(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed) {
    }

    public static void dispatchFirstVideoPacketReceived(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed) {
    }

    public static void dispatchFirstVideoPacketSent(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed) {
    }

    public static void dispatchIcbuRtcStats(IcbuRtcNotifyListener icbuRtcNotifyListener, IcbuRtcEngine.IcbuRtcStats stats) {
    }

    public static void dispatchRemoteTrackAvailable(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, IcbuRtcEngine.IcbuRtcAudioTrack audioTrack, IcbuRtcEngine.IcbuRtcVideoTrack videoTrack, String screen_stream) {
    }

    /**
     * The reason arrives already typed as IcbuRtcUserOfflineReason, whose fromValue turns a raw
     * code plus a backend flag into one of its six constants.
     */
    public static void dispatchRemoteUserOffLine(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, IcbuRtcUserOfflineReason reason) {
    }

    public static void dispatchRemoteUserOnLine(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, int elapsed) {
    }

    /**
     * Runs before MeetingUserStatusMonitor recomputes its camera status from the same state, so
     * that monitor still reports the old status while this call is made.
     */
    public static void dispatchRemoteVideoChanged(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, IcbuRtcEngine.IcbuRtcVideoTrack track, IcbuRtcEngine.IcbuRtcVideoState state, IcbuRtcEngine.IcbuRtcVideoReason reason) {
    }

    public static void dispatchRtcLocalAudioStats(IcbuRtcNotifyListener icbuRtcNotifyListener, IcbuRtcEngine.IcbuRtcLocalAudioStats localAudioStats) {
    }

    public static void dispatchRtcLocalVideoStats(IcbuRtcNotifyListener icbuRtcNotifyListener, IcbuRtcEngine.IcbuRtcLocalVideoStats localVideoStats) {
    }

    public static void dispatchRtcRemoteAudioStats(IcbuRtcNotifyListener icbuRtcNotifyListener, IcbuRtcEngine.IcbuRtcRemoteAudioStats remoteAudioStats) {
    }

    public static void dispatchRtcRemoteVideoStats(IcbuRtcNotifyListener icbuRtcNotifyListener, IcbuRtcEngine.IcbuRtcRemoteVideoStats remoteVideoStats) {
    }

    public static void dispatchStreamMessage(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, String data) {
    }

    /**
     * Called ahead of the microphone update in MeetingUserStatusMonitor, which then turns isMute
     * true into off and false into on for its own user.
     */
    public static void dispatchUserAudioMuted(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, boolean isMute) {
    }

    public static void dispatchUserVideoEnabled(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, boolean enabled) {
    }

    /**
     * Called ahead of the camera update in MeetingUserStatusMonitor, where muted writes the same
     * camera field that dispatchRemoteVideoChanged's state does.
     */
    public static void dispatchUserVideoMuted(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, boolean muted) {
    }

    public static void dispatchVideoResolutionChanged(IcbuRtcNotifyListener icbuRtcNotifyListener, String userId, IcbuRtcEngine.IcbuRtcVideoTrack track, int width, int height) {
    }
}

package com.alibaba.icbu.privetec.core.rtc_base;

/**
 * rtc callback events
 *
 */
public interface IcbuRtcNotifyListener {

    /**
     * Every callback does nothing by default, so an implementation overrides only the events it
     * needs.
     */
    default void onRemoteUserOnLineNotify(String uid, int elapsed) {
    }

    default void onRemoteUserOffLineNotify(String uid, IcbuRtcUserOfflineReason reason) {
    }

    /**
     * The reason arrives as a plain String, unlike the enum-typed reason in onRemoteVideoChanged.
     */
    default void onRemoteTrackAvailableNotify(String uid, IcbuRtcEngine.IcbuRtcAudioTrack audioTrack, IcbuRtcEngine.IcbuRtcVideoTrack videoTrack, String reason) {
    }

    default void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
    }

    /**
     * The track argument distinguishes camera video from screen-share video of the same uid.
     */
    default void onFirstRemoteVideoFrameDrawn(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int width, int height, int elapsed) {
    }

    default void onFirstRemoteAudioDecoded(String uid, int elapsed) {
    }

    /**
     * A local indicator within the network
     *
     *
     * @param uid   uid of remote host
     * @param muted true for mute
     */
    default void onUserAudioMuted(String uid, boolean muted) {
    }

    /**
     * A local camera of the remote party is not open
     *
     */
    default void onUserVideoMuted(String uid, boolean muted) {
    }

    /**
     * the remote user video enabled
     *
     * @param muted muted
     */
    default void onUserVideoEnabled(String uid, boolean muted) {
    }

    /**
     * The current host may collapse
     *
     * @param reason Error reason
     */
    default void onBye(int reason) {
    }


    /**
     * Local audio parameters due to network reasons
     *
     * @param stats current status of the local host sdk
     */
    default void onRtcLocalAudioStats(IcbuRtcEngine.IcbuRtcLocalAudioStats stats) {
    }

    /**
     * Remote host audio parameters due to network reasons
     *
     */
    default void onRtcRemoteAudioStats(IcbuRtcEngine.IcbuRtcRemoteAudioStats stats) {
    }

    /**
     * local video parameter
     *
     */
    default void onRtcLocalVideoStats(IcbuRtcEngine.IcbuRtcLocalVideoStats stats) {
    }

    /**
     * app video parameter
     *
     */
    default void onRtcRemoteVideoStats(IcbuRtcEngine.IcbuRtcRemoteVideoStats stats) {
    }

    /**
     * app summary
     *
     */
    default void onIcbuRtcStats(IcbuRtcEngine.IcbuRtcStats stats) {
    }

    /**
     * remote host image Status change
     *
     * @param uid   identification ID of participant client
     * @param state The latest status parameter
     */
    default void onRemoteVideoChanged(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, IcbuRtcEngine.IcbuRtcVideoState state, IcbuRtcEngine.IcbuRtcVideoReason reason) {
    }

    /**
     * Width and height are reported per track, so the camera and screen tracks of one uid can
     * report different sizes.
     */
    default void onVideoResolutionChanged(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int width, int height) {
    }

    /**
     * Notification about sending the first audio packet
     *
     */
    default void onFirstAudioPacketSent(String uid, int elapsed) {
    }

    /**
     * Notification about receiving the first audio packet
     *
     */
    default void onFirstAudioPacketReceived(String uid, int elapsed) {
    }

    /**
     * Notification about sending the first video packet
     *
     */
    default void onFirstVideoPacketSent(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed) {
    }

    /**
     * Notification about receiving the first video packets
     *
     */
    default void onFirstVideoPacketReceived(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed) {
    }

    /**
     * Notification about receiving the first video frame
     *
     */
    default void onFirstVideoFrameReceived(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed) {
    }

    //***************** 数据通道相关回调 *****************//
    /**
     * Notice when receiving datachannel messages
     *
     */
    default void onDataChannelMessage(String uid, String data) {
    }

    /**
     * Notice when receiving stream messages
     *
     */
    default void onStreamMessage(String uid, String data) {
    }
}

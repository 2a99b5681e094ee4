package com.alibaba.icbu.privetec.core.rtc_base;

/**
 * rtc callback events
 *
 */
public interface IcbuRtcNotifyListener {

    /**
     * Every callback is abstract with no default body. An implementation must supply all of them,
     * including the data channel callbacks.
     */
    public void onRemoteUserOnLineNotify(String uid, int elapsed);

    public void onRemoteUserOffLineNotify(String uid, IcbuRtcUserOfflineReason reason);

    /**
     * The reason arrives as a plain String, unlike the enum-typed reason in onRemoteVideoChanged.
     */
    public void onRemoteTrackAvailableNotify(String uid, IcbuRtcEngine.IcbuRtcAudioTrack audioTrack, IcbuRtcEngine.IcbuRtcVideoTrack videoTrack, String reason);

    public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed);

    /**
     * The track argument distinguishes camera video from screen-share video of the same uid.
     */
    public void onFirstRemoteVideoFrameDrawn(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int width, int height, int elapsed);

    public void onFirstRemoteAudioDecoded(String uid, int elapsed);

    /**
     * A local indicator within the network
     *
     *
     * @param uid   uid of remote host
     * @param muted true for mute
     */
    public void onUserAudioMuted(String uid, boolean muted);

    /**
     * A local camera of the remote party is not open
     *
     */
    public void onUserVideoMuted(String uid, boolean muted);

    /**
     * the remote user video enabled
     *
     * @param muted muted
     */
    public void onUserVideoEnabled(String uid, boolean muted);

    /**
     * The current host may collapse
     *
     * @param reason Error reason
     */
    public void onBye(int reason);


    /**
     * Local audio parameters due to network reasons
     *
     * @param stats current status of the local host sdk
     */
    public void onRtcLocalAudioStats(IcbuRtcEngine.IcbuRtcLocalAudioStats stats);

    /**
     * Remote host audio parameters due to network reasons
     *
     */
    public void onRtcRemoteAudioStats(IcbuRtcEngine.IcbuRtcRemoteAudioStats stats);

    /**
     * local video parameter
     *
     */
    public void onRtcLocalVideoStats(IcbuRtcEngine.IcbuRtcLocalVideoStats stats);

    /**
     * app video parameter
     *
     */
    public void onRtcRemoteVideoStats(IcbuRtcEngine.IcbuRtcRemoteVideoStats stats);

    /**
     * app summary
     *
     */
    public void onIcbuRtcStats(IcbuRtcEngine.IcbuRtcStats stats);

    /**
     * remote host image Status change
     *
     * @param uid   identification ID of participant client
     * @param state The latest status parameter
     */
    public void onRemoteVideoChanged(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, IcbuRtcEngine.IcbuRtcVideoState state, IcbuRtcEngine.IcbuRtcVideoReason reason);

    /**
     * Width and height are reported per track, so the camera and screen tracks of one uid can
     * report different sizes.
     */
    public void onVideoResolutionChanged(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int width, int height);

    /**
     * Notification about sending the first audio packet
     *
     */
    public void onFirstAudioPacketSent(String uid, int elapsed);

    /**
     * Notification about receiving the first audio packet
     *
     */
    public void onFirstAudioPacketReceived(String uid, int elapsed);

    /**
     * Notification about sending the first video packet
     *
     */
    public void onFirstVideoPacketSent(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed);

    /**
     * Notification about receiving the first video packets
     *
     */
    public void onFirstVideoPacketReceived(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed);

    /**
     * Notification about receiving the first video frame
     *
     */
    public void onFirstVideoFrameReceived(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed);

    //***************** 数据通道相关回调 *****************//
    /**
     * Notice when receiving datachannel messages
     *
     */
    public void onDataChannelMessage(String uid, String data);

    /**
     * Notice when receiving stream messages
     *
     */
    void onStreamMessage(String uid, String data);
}

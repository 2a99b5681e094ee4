/*
 * Getters report a participant's identity, role, media and network state; the action methods act
 * on that participant and report the outcome through an AMSDKActionCallBack, except the
 * render-view, extra-data and kick calls, which take no callback.
 */
package com.obravex.meeting.api.member;

import com.obravex.mediasdk.stream.AMRTCMediaStream;
import com.obravex.meeting.api.AMSDKActionCallBack;
import com.obravex.meeting.api.AMSDKNetworkQuality;
import com.obravex.meeting.api.AMSDKNetworkStatus;
import com.obravex.meeting.api.render.AMSDKVideoCanvas;

/**
 * One participant of a meeting as the callers see it: the local publisher, another user, an MCU
 * feed or a screen share.
 */
public interface AMSDKMeetingClient {

    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * constant, the first declared AMSDKNetworkQuality grade.
     */
    AMSDKNetworkQuality DEFAULT_NETWORK_QUALITY = AMSDKNetworkQuality.GRADE_ZERO;

    String getUuid();

    String getUserId();

    String getName();

    boolean isPublisher();

    AMRTCMediaStream getMediaStream();

    boolean receiveVideoStatus();

    AMSDKClientType getClientType();

    boolean isCreator();

    boolean isMaster();

    boolean streamDecoding();

    boolean isHost();

    boolean isRinging();

    boolean isOnline();

    boolean isVideoOn();

    boolean isTalking();

    boolean isAudioOn();

    boolean isVideoStreamEnabled();

    boolean isStreamReady();

    boolean isPSTNOnline();

    boolean isRTCOnline();

    long getJoinTime();

    String getRoomType();

    AMSDKNetworkQuality getNetworkQuality();

    AMSDKNetworkStatus getNetworkStatus();

    boolean isMainSpeaker();

    void enableVideo(boolean enable, AMSDKActionCallBack callback);

    void muteAudio(boolean mute, AMSDKActionCallBack callback);

    void requestAudioMute(boolean mute, AMSDKActionCallBack callback);

    void muteVideo(boolean mute, AMSDKActionCallBack callback);

    /**
     * The call type picks a cell phone or an extension line; hangup ends that call and reports
     * through its own callback.
     */
    void call(AMSDKCallType type, AMSDKActionCallBack callback);

    void hangup(AMSDKActionCallBack callback);

    void addRenderView(AMSDKVideoCanvas canvas);

    void removeRenderView(AMSDKVideoCanvas canvas);

    void removeAllRenderView();

    /** Named attributes in text form, e.g. "memberType"; null when the key is unknown. */
    String getAttribute(String key);

    /**
     * An untyped slot for caller data, paired with getExtraData; the Object type leaves any cast
     * to the caller.
     */
    void setExtraData(Object data);

    Object getExtraData();

    void kickFromConference();
}

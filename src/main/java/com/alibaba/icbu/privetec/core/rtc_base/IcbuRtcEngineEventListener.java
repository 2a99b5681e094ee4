/*
 * Base class for engine callbacks whose methods have empty bodies. Publish-state methods get the
 * old state, the new state, the elapse since the last state and the channel. Subscribe-state
 * methods take the same values, with the uid the change concerns in front. Connection, join,
 * leave, network quality and error events each have a method of their own.
 */
package com.alibaba.icbu.privetec.core.rtc_base;

/**
 * Engine events of an IcbuRtcEngine: publish and subscribe states, the connection, joining and
 * leaving the channel, network quality and errors. Every method does nothing here, so a listener
 * overrides only the events it needs.
 */
public abstract class IcbuRtcEngineEventListener {

    /**
     * Audio, video, dual stream and screen share each report through a separate method with the
     * same parameters.
     */
    public void onAudioPublishStateChanged(IcbuRtcEngine.IcbuRtcPublishState oldState,
                                           IcbuRtcEngine.IcbuRtcPublishState newState,
                                           int elapseSinceLastState, String channel) {
    }

    public void onVideoPublishStateChanged(IcbuRtcEngine.IcbuRtcPublishState oldState,
                                           IcbuRtcEngine.IcbuRtcPublishState newState,
                                           int elapseSinceLastState, String channel) {
    }

    public void onDualStreamPublishStateChanged(IcbuRtcEngine.IcbuRtcPublishState oldState,
                                                IcbuRtcEngine.IcbuRtcPublishState newState,
                                                int elapseSinceLastState, String channel) {
    }

    public void onScreenSharePublishStateChanged(IcbuRtcEngine.IcbuRtcPublishState oldState,
                                                 IcbuRtcEngine.IcbuRtcPublishState newState,
                                                 int elapseSinceLastState, String channel) {
    }

    /**
     * Audio and video subscribe states come in separate methods, each keyed by uid.
     */
    public void onAudioSubscribeStateChanged(String uid, IcbuRtcEngine.IcbuRtcSubscribeState oldState,
                                             IcbuRtcEngine.IcbuRtcSubscribeState newState,
                                             int elapseSinceLastState, String channel) {
    }

    public void onVideoSubscribeStateChanged(String uid, IcbuRtcEngine.IcbuRtcSubscribeState oldState,
                                             IcbuRtcEngine.IcbuRtcSubscribeState newState,
                                             int elapseSinceLastState, String channel) {
    }

    /**
     * Status and reason arrive as two enums of IcbuRtcEngine.
     */
    public void onConnectionStatusChange(IcbuRtcEngine.IcbuRtcConnectionStatus status,
                                         IcbuRtcEngine.IcbuRtcConnectionStatusChangeReason reason) {
    }

    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    /**
     * Receives an IcbuRtcStats object when the channel is left.
     */
    public void onLeaveChannel(IcbuRtcEngine.IcbuRtcStats stats) {
    }

    /**
     * Up and down quality are separate values for one uid.
     */
    public void onNetworkQualityChanged(String uid, IcbuRtcEngine.IcbuRtcNetworkQuality upQuality,
                                        IcbuRtcEngine.IcbuRtcNetworkQuality downQuality) {
    }

    /**
     * Errors come as an int code with a message; nothing is done with them unless a subclass
     * overrides this.
     */
    public void onOccurError(int error, String msg) {
    }
}

/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Object audienceLatencyLevel;
    public Object autoSubscribeAudio;
    public Object autoSubscribeVideo;
    public Object channelProfile;
    public Object clientRoleType;
    public Object publishCameraTrack;
    public Object publishMicrophoneTrack;
}

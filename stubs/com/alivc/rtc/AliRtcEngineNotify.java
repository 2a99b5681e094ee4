/*
 * Stand-in for the AliVC media/RTC SDK (com.alivc.rtc): a plain replacement that lets the
 * program's code run; written from what its callers use. Every callback does nothing until
 * overridden.
 */
package com.alivc.rtc;

import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcUserOfflineReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoState;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;

/**
 * Gives every engine notification an empty default for subclasses to override selectively. The
 * stub engine never calls these, so only code that calls them itself reaches an override.
 */
public abstract class AliRtcEngineNotify {
    public void onAliRtcStats(AliRtcStats p0) {
    }
    public void onFirstLocalVideoFrameDrawn(int p0, int p1, int p2) {
    }
    public void onFirstVideoPacketSent(String p0, AliRtcVideoTrack p1, int p2) {
    }
    public void onRtcLocalAudioStats(AliRtcLocalAudioStats p0) {
    }
    public void onRtcLocalVideoStats(AliRtcLocalVideoStats p0) {
    }

    public void onAuthInfoExpired() {
    }

    public void onAuthInfoWillExpire() {
    }

    public void onBye(int p0) {
    }

    public void onFirstAudioPacketReceived(String p0, int p1) {
    }

    public void onFirstAudioPacketSent(String p0, int p1) {
    }

    public void onFirstRemoteAudioDecoded(String p0, int p1) {
    }

    public void onFirstRemoteVideoFrameDrawn(String p0, AliRtcVideoTrack p1, int p2, int p3, int p4) {
    }

    public void onFirstRemoteAudioDecoded(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, int elapsed) {
    }

    public void onVideoResolutionChanged(String uid, AliRtcVideoTrack videoTrack, int width, int height) {
    }

    public void onFirstVideoFrameReceived(String p0, AliRtcVideoTrack p1, int p2) {
    }

    public void onFirstVideoPacketReceived(String p0, AliRtcVideoTrack p1, int p2) {
    }

    public void onRemoteTrackAvailableNotify(String p0, AliRtcAudioTrack p1, AliRtcVideoTrack p2) {
    }

    public void onRemoteUserOffLineNotify(String p0, AliRtcUserOfflineReason p1) {
    }

    public void onRemoteUserOnLineNotify(String p0, int p1) {
    }

    public void onRemoteVideoChanged(String p0, AliRtcVideoTrack p1, AliRtcVideoState p2, AliRtcVideoReason p3) {
    }

    public void onRtcRemoteAudioStats(AliRtcRemoteAudioStats p0) {
    }

    public void onRtcRemoteVideoStats(AliRtcRemoteVideoStats p0) {
    }

    public void onUserAudioMuted(String p0, boolean p1) {
    }

    public void onUserVideoEnabled(String p0, boolean p1) {
    }

    public void onUserVideoMuted(String p0, boolean p1) {
    }

    public void onDataChannelMessage(String uid, AliRtcEngine.AliRtcDataChannelMsg msg) {
    }
}

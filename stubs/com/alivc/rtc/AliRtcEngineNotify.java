/*
 * Stand-in for the AliVC media/RTC SDK (com.alivc.rtc): a plain replacement that lets the
 * program's code run; written from what its callers use.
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

public interface AliRtcEngineNotify {
    void onAliRtcStats(AliRtcStats p0);
    void onFirstLocalVideoFrameDrawn(int p0, int p1, int p2);
    void onFirstVideoPacketSent(String p0, AliRtcVideoTrack p1, int p2);
    void onRtcLocalAudioStats(AliRtcLocalAudioStats p0);
    default void onRtcLocalVideoStats(AliRtcLocalVideoStats p0) {
    }

    default void onAuthInfoExpired() {
    }

    default void onAuthInfoWillExpire() {
    }

    default void onBye(int p0) {
    }

    default void onFirstAudioPacketReceived(String p0, int p1) {
    }

    default void onFirstAudioPacketSent(String p0, int p1) {
    }

    default void onFirstRemoteAudioDecoded(String p0, int p1) {
    }

    default void onFirstRemoteVideoFrameDrawn(String p0, AliRtcVideoTrack p1, int p2, int p3, int p4) {
    }

    default void onFirstVideoFrameReceived(String p0, AliRtcVideoTrack p1, int p2) {
    }

    default void onFirstVideoPacketReceived(String p0, AliRtcVideoTrack p1, int p2) {
    }

    default void onRemoteTrackAvailableNotify(String p0, AliRtcAudioTrack p1, AliRtcVideoTrack p2) {
    }

    default void onRemoteUserOffLineNotify(String p0, AliRtcUserOfflineReason p1) {
    }

    default void onRemoteUserOnLineNotify(String p0, int p1) {
    }

    default void onRemoteVideoChanged(String p0, AliRtcVideoTrack p1, AliRtcVideoState p2, AliRtcVideoReason p3) {
    }

    default void onRtcRemoteAudioStats(AliRtcRemoteAudioStats p0) {
    }

    default void onRtcRemoteVideoStats(AliRtcRemoteVideoStats p0) {
    }

    default void onUserAudioMuted(String p0, boolean p1) {
    }

    default void onUserVideoEnabled(String p0, boolean p1) {
    }

    default void onUserVideoMuted(String p0, boolean p1) {
    }
}

/*
 * Stand-in for the AliVC media/RTC SDK (com.alivc.rtc): a plain replacement that lets the
 * program's code run; written from what its callers use. Every callback does nothing until
 * overridden.
 */
package com.alivc.rtc;

import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatusChangeReason;
import com.alivc.rtc.AliRtcEngine.AliRtcEngineLocalDeviceExceptionType;
import com.alivc.rtc.AliRtcEngine.AliRtcEngineLocalDeviceType;
import com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality;
import com.alivc.rtc.AliRtcEngine.AliRtcPublishState;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcSubscribeState;

/**
 * Gives every engine event an empty default, so a subclass overrides only the events it cares
 * about. The engine in this stub stores its listener but never calls any of these methods.
 */
public abstract class AliRtcEngineEventListener {
    public void OnLocalDeviceException(AliRtcEngineLocalDeviceType p0, AliRtcEngineLocalDeviceExceptionType p1, String p2) {
    }

    public void onConnectionStatusChange(AliRtcConnectionStatus p0, AliRtcConnectionStatusChangeReason p1) {
    }
    public void onNetworkQualityChanged(String p0, AliRtcNetworkQuality p1, AliRtcNetworkQuality p2) {
    }

    public void onJoinChannelResult(int p0, String p1, String p2, int p3) {
    }

    public void onLeaveChannelResult(int p0, AliRtcStats p1) {
    }

    public void onAudioPublishStateChanged(AliRtcPublishState p0, AliRtcPublishState p1, int p2, String p3) {
    }

    public void onAudioSubscribeStateChanged(String p0, AliRtcSubscribeState p1, AliRtcSubscribeState p2, int p3, String p4) {
    }

    public void onDualStreamPublishStateChanged(AliRtcPublishState p0, AliRtcPublishState p1, int p2, String p3) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }

    public void onTryToReconnect() {
    }

    public void onPerformanceLow() {
    }

    public void onPermormanceRecovery() {
    }

    public void onSubscribeStreamByRtsUrlResult(String uid, int result) {
    }

    public void onStopSubscribeStreamByRtsUrlResult(String uid, int result) {
    }

    public void onPauseRtsStreamResult(String uid, int result) {
    }

    public void onResumeRtsStreamResult(String uid, int result) {
    }

    public void onSubscribedRtsStreamBeyondLimit(String uid, String url) {
    }

    public void onOccurError(int p0, String p1) {
    }

    public void onOccurWarning(int p0, String p1) {
    }

    public void onScreenSharePublishStateChanged(AliRtcPublishState p0, AliRtcPublishState p1, int p2, String p3) {
    }

    public void onVideoPublishStateChanged(AliRtcPublishState p0, AliRtcPublishState p1, int p2, String p3) {
    }

    public void onVideoSubscribeStateChanged(String p0, AliRtcSubscribeState p1, AliRtcSubscribeState p2, int p3, String p4) {
    }
}

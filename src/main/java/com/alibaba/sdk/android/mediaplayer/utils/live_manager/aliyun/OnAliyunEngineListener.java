/*
 * Callbacks a viewer registers with AliyunEngineManager under its remote uid to receive the shared
 * RTC engine's events. They cover errors, connection status, loss and recovery, and first decoded
 * audio and first received or drawn video frames. They also deliver resolution changes, periodic
 * audio, video and overall statistics, and the results of subscribing to, stopping, pausing and
 * resuming streams by RTS URL.
 */
package com.alibaba.sdk.android.mediaplayer.utils.live_manager.aliyun;

import com.alivc.rtc.AliRtcEngine;

public interface OnAliyunEngineListener {
    void onOccurError(int error, String message);

    void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status, AliRtcEngine.AliRtcConnectionStatusChangeReason reason);

    void onFirstRemoteAudioDecoded(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, int elapsed);

    void onRtcRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats audioStats);

    void onFirstVideoFrameReceived(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int elapsed);

    void onVideoResolutionChanged(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height);

    void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats videoStats);

    void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height, int elapsed);

    void onAliRtcStats(AliRtcEngine.AliRtcStats stats);

    void onConnectionLost();

    void onConnectionRecovery();

    void onSubscribeStreamByRtsUrlResult(String url, int result);

    void onSubscribedRtsStreamBeyondLimit(String url, String message);

    void onStopSubscribeStreamByRtsUrlResult(String url, int result);

    void onPauseRtsStreamResult(String url, int result);

    void onResumeRtsStreamResult(String url, int result);
}

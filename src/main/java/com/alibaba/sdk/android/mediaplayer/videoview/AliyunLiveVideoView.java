/*
 * Live video view that plays an RTC stream and reports diagnostics. Its AliyunCoreState receives
 * engine statistics, keeps the latest of each, and on every video stats update counts stalls where
 * audio and video froze together. getExtraInfo gathers those figures, the ids read from the core
 * view, and the RTC URL into a string map. Data is valid only with a non-empty RTC URL, and data
 * or engine-null errors become video errors with separate fixed codes.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.utils.AliyunConfigUtil;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alibaba.sdk.android.mediaplayer.utils.VideoTrackUtil;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.OnCoreStateListener;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.aliyun.AliyunCoreVideoView;
import com.alivc.rtc.AliRtcEngine;

import java.util.HashMap;

public class AliyunLiveVideoView extends BaseLiveVideoView {
    private static final String TAG = "AliyunLiveVideoView";

    public AliyunLiveVideoView(@NonNull Context context) {
        super(context);
        setId(R.id.aliyun_live_video_view);
    }

    @Override
    public void init(@NonNull DoveVideoViewInitParams params) {
        logD("init");

        super.init(params);
    }

    private AliRtcEngine.AliRtcStats rtcStats;
    /**
     * The "last" pair is the snapshot from the previous video stats update, and the "current" pair
     * holds the newest values; growth in frozen time is measured between them.
     */
    private AliRtcEngine.AliRtcRemoteVideoStats lastRemoteVideoStats;
    private AliRtcEngine.AliRtcRemoteAudioStats lastRemoteAudioStats;
    private AliRtcEngine.AliRtcRemoteVideoStats currentRemoteVideoStats;
    private AliRtcEngine.AliRtcRemoteAudioStats currentRemoteAudioStats;

    // 同步卡顿
    private int abnormalCount = 0;
    private int abnormalTotalTime = 0;

    private String remoteUid;
    private String engineModeUserId;

    /**
     * A stall counts only when both audio and video total frozen time grew, with missing stats
     * treated as 0. Example: last audio 100 and video 200, then current audio 150 and video 230,
     * gives one stall adding min(50, 30) = 30.
     */
    private void calculateAbnormal() {
        int lastAudioFrozenTime = lastRemoteAudioStats == null ? 0 : lastRemoteAudioStats.audioTotalFrozenTime;
        int lastVideoFrozenTime = lastRemoteVideoStats == null ? 0 : lastRemoteVideoStats.videoTotalFrozenTime;
        int currentAudioFrozenTime = currentRemoteAudioStats == null ? 0 : currentRemoteAudioStats.audioTotalFrozenTime;
        int currentVideoFrozenTime = currentRemoteVideoStats == null ? 0 : currentRemoteVideoStats.videoTotalFrozenTime;

        if (currentAudioFrozenTime > lastAudioFrozenTime && currentVideoFrozenTime > lastVideoFrozenTime) {
            abnormalCount++;
            abnormalTotalTime += Math.min(currentAudioFrozenTime - lastAudioFrozenTime, currentVideoFrozenTime - lastVideoFrozenTime);
        }
    }

    private void getCoreInfo() {
        // If the core is not an AliyunCoreVideoView, the previously captured ids are kept, and
        // both may still be null.
        if (coreVideoView instanceof AliyunCoreVideoView) {
            remoteUid = String.valueOf(((AliyunCoreVideoView) coreVideoView).getRemoteUid());
            engineModeUserId = String.valueOf(((AliyunCoreVideoView) coreVideoView).getModeUserId());
        }
    }

    @Override
    public HashMap<String, String> getExtraInfo() {
        getCoreInfo();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("remote_uid", remoteUid);
        hashMap.put("engine_mode_user_id", engineModeUserId);
        if (mInitParams.mDoveVideoInfo != null && mInitParams.mDoveVideoInfo.liveInfo != null) {
            hashMap.put("media_url", mInitParams.mDoveVideoInfo.liveInfo.rtcUrl);
        }
        hashMap.put("abnormal_count", String.valueOf(abnormalCount));
        hashMap.put("abnormal_total_time", String.valueOf(abnormalTotalTime));
        hashMap.put("is_core_released", isCoreReleased ? "1" : "0");
        hashMap.put("is_aliyun_player", "1");

        // Each stats object is added only once it has been received.
        if (currentRemoteAudioStats != null) {
            hashMap.put("anchor_remote_audio_stats_2", VideoTrackUtil.parseObjectToUtString(currentRemoteAudioStats));
        }
        if (currentRemoteVideoStats != null) {
            hashMap.put("anchor_remote_video_stats_2", VideoTrackUtil.parseObjectToUtString(currentRemoteVideoStats));
        }
        if (rtcStats != null) {
            hashMap.put("rtc_stats_2", VideoTrackUtil.parseObjectToUtString(rtcStats));
        }
        return hashMap;
    }

    @Override
    public boolean isDataLegal() {
        return liveInfo != null && !TextUtils.isEmpty(liveInfo.rtcUrl);
    }

    @Override
    public void onDataError(int code) {
        super.onDataError(code);
        doTriggerVideoError(String.valueOf(3000001), String.valueOf(code));
    }

    @Override
    public void onEngineNullError(int code) {
        super.onEngineNullError(code);
        doTriggerVideoError(String.valueOf(3000002), String.valueOf(code));
    }

    @Override
    public boolean isSdkInstalled() {
        return AliyunConfigUtil.isAliyunSdkInstalled();
    }

    @Override
    public OnCoreStateListener getCoreStateListener() {
        // A new listener is created on each call, but every instance writes into this view's
        // fields.
        return new AliyunCoreState();
    }

    public class AliyunCoreState extends InnerBasicCoreState {

        // 播放器的生命周期，用于在销毁前获取监测信息
        @Override
        public void onCoreRelease() {
            // The ids are captured before the superclass release logic runs.
            getCoreInfo();
            super.onCoreRelease();
        }

        public void onRtcStats(AliRtcEngine.AliRtcStats status) {
            rtcStats = status;
        }

        public void onRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats status) {
            currentRemoteVideoStats = status;
            // 卡顿统计
            calculateAbnormal();
            // Audio is snapshotted together with video, so the audio baseline advances only when
            // video stats arrive.
            lastRemoteAudioStats = currentRemoteAudioStats;
            lastRemoteVideoStats = currentRemoteVideoStats;
        }

        public void onRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats status) {
            // The stats are only stored here; the stall check waits for the next video stats
            // update.
            currentRemoteAudioStats = status;
        }
    }

    private void logD(String msg) {
        // The tag carries identityId so logs from several views can be told apart.
        DoveLogUtil.logD(TAG + "@" + identityId, msg);
    }

}

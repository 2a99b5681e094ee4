package com.alibaba.sdk.android.mediaplayer.videoview;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.mediaplayer.utils.VideoTrackUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the play-back views (not live). It records the play nodes, the time to the first frame
 * and the errors of one player, and reports them once, when the player is released or fails.
 */
public abstract class MonitorVideoView extends DoveVideoView implements MonitorListener {

    private boolean hasReported = false;
    private long firstStartTime = 0;
    private long firstFrameTime = 0;
    private int startCount = 0;
    private String errorCode = "0";
    private String errorExtra = "0";
    private final StringBuilder playNodes = new StringBuilder();

    public MonitorVideoView(@NonNull Context context) {
        super(context);
    }

    /** Length of the video in ms, 0 while unknown. */
    abstract long getDuration();

    /** Position played so far in ms. */
    public abstract long getTotalPlayTime();

    /** Average play speed; a view that doesn't record speed changes reports the current speed. */
    public float getAvgPlaySpeed() {
        return mVideoPlaySpeed;
    }

    public abstract String getMediaUrl();

    /** Name of the player engine in the report. */
    public String getPlayType() {
        return "unknown";
    }

    /** Codec of the video track in the report; null when the player can't tell. */
    public String getEncodeType() {
        return null;
    }

    public boolean isHitCache() {
        return false;
    }

    /** False while no player was made, so nothing is reported. */
    public boolean canReportPlayExperience() {
        return true;
    }

    /** Extra entries of the report; null adds nothing. */
    public Map<String, String> getExtraInfo() {
        return null;
    }

    private void addPlayNode(int node) {
        if (playNodes.length() > 0) {
            playNodes.append('_');
        }
        playNodes.append(node);
    }

    @Override
    public void monitorInit() {
        addPlayNode(LiveMonitorVideoView.PlayEvent.PLAY_EVENT_INIT);
    }

    @Override
    public void monitorStart() {
        addPlayNode(LiveMonitorVideoView.PlayEvent.PLAY_EVENT_START);
        if (firstStartTime == 0) {
            firstStartTime = System.currentTimeMillis();
        }
        if (firstFrameTime == 0) {
            startCount++;
        }
    }

    @Override
    public void monitorRenderFirstFrame() {
        if (firstFrameTime == 0) {
            addPlayNode(LiveMonitorVideoView.PlayEvent.PLAY_EVENT_FIRST_FRAME);
            firstFrameTime = System.currentTimeMillis();
        }
    }

    @Override
    public void monitorPause() {
        addPlayNode(LiveMonitorVideoView.PlayEvent.PLAY_EVENT_PAUSE);
    }

    @Override
    public void monitorStop() {
        addPlayNode(LiveMonitorVideoView.PlayEvent.PLAY_EVENT_STOP);
    }

    @Override
    public void monitorError(String errorCode, String errorMsg) {
        addPlayNode(LiveMonitorVideoView.PlayEvent.PLAY_EVENT_ERROR);
        this.errorCode = errorCode;
        this.errorExtra = errorMsg;
        reportPlayExperience();
    }

    @Override
    public void monitorRelease() {
        reportPlayExperience();
    }

    @Override
    public void monitorCompletion() {
        MonitorEventDispatcher.onCompletion(this);
    }

    @Override
    public void monitorLoopCompletion() {
        MonitorEventDispatcher.onLoopCompletion(this);
    }

    @Override
    public void monitorLoadingChanged(boolean isLoading) {
        MonitorEventDispatcher.onLoadingChanged(this, isLoading);
    }

    /** Sent at most once per view. */
    private void reportPlayExperience() {
        if (hasReported || !canReportPlayExperience() || mInitParams == null) {
            return;
        }
        hasReported = true;
        HashMap<String, String> properties = new HashMap<>();
        properties.put("play_type", getPlayType());
        properties.put("media_url", getMediaUrl());
        String encodeType = getEncodeType();
        properties.put("encode_type", encodeType != null ? encodeType : "unknown");
        properties.put("hit_cache", isHitCache() ? "1" : "0");
        properties.put("play_time", String.valueOf(getTotalPlayTime()));
        properties.put("duration", String.valueOf(getDuration()));
        properties.put("avg_play_speed", String.valueOf(getAvgPlaySpeed()));
        properties.put("error_code", errorCode);
        properties.put("error_extra", errorExtra);
        properties.put("play_nodes", playNodes.toString());
        properties.put("video_width", String.valueOf(getVideoWidth()));
        properties.put("video_height", String.valueOf(getVideoHeight()));
        properties.put("first_frame_start_index", String.valueOf(startCount));
        properties.put("user_to_first_frame", firstFrameTime > 0 ? String.valueOf(firstFrameTime - firstStartTime) : "0");
        properties.put("query_resources_time", String.valueOf(mQueryVideoResourcesCostTime));
        if (mInitParams.videoTrackParams != null) {
            properties.put("sub_business_type", VideoTrackUtil.processTrackParams(mInitParams.mContext, mInitParams.videoTrackParams));
            properties.put("video_id", mInitParams.videoTrackParams.getVideoId());
            properties.put("content_id", mInitParams.videoTrackParams.getContentId());
        }
        properties.put("page_name", VideoTrackUtil.getPageName(getContext()));
        Map<String, String> extraInfo = getExtraInfo();
        if (extraInfo != null) {
            properties.putAll(extraInfo);
        }
        BusinessTrackInterface.getInstance().onCustomEvent("Page_Video", "Page_Video-PlayExperience",
                new TrackMap(properties));
    }
}

/*
 * Collects playback telemetry for a live stream view and sends it as one custom tracking event.
 * The listener callbacks append numeric play nodes, add up play time between a start and the next
 * pause, stop, error or release, and record the first start and first frame timestamps.
 * addErrorCodeList and addLiveTypeList keep ordered histories, and the first entry of each becomes
 * the default. On release or error, reportUtMonitor builds a property map, sends it through
 * BusinessTrackInterface and passes it to logUtMonitorInfo. Because hasReported is never reset,
 * only the first release or error of an instance produces a report.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.mediaplayer.model.DoveLiveType;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.VideoScenarioType;
import com.alibaba.sdk.android.mediaplayer.utils.VideoTrackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract view that subclasses extend; it also forwards completion, loop completion and loading
 * changes to MonitorEventDispatcher.
 */
public abstract class LiveMonitorVideoView extends DoveVideoView implements MonitorListener {

    private String rawRtcUrl;
    private String rawFlvUrl;
    /**
     * Set on the first report and never cleared, so later events still update state but are never
     * sent.
     */
    private boolean hasReported = false;
    /**
     * Wall-clock milliseconds of the first monitorStart, where 0 means playback has not started
     * yet.
     */
    private long firstStartTime = 0;
    /**
     * Start time supplied from outside; when it is positive it replaces firstStartTime as the base
     * for time to first frame.
     */
    private long outStartTime = 0;
    private long firstFrameTime = 0;
    private long totalPlayTime = 0;
    /**
     * Start of the open play segment in milliseconds, or 0 when no segment is open.
     */
    private long lastPlayTime = 0;
    private final List<DoveLiveType> liveTypeList = new ArrayList<>();
    private DoveLiveType defaultLiveType;
    private final List<Integer> playNodeList = new ArrayList<>();
    private String defaultErrorCode = "0";
    private String defaultErrorExtra = "0";
    /**
     * Number of live types added at the moment the first frame rendered.
     */
    private int firstFramePlayerIndex = 0;
    /**
     * Counts monitorStart calls up to the first frame, so start, stop, start, first frame gives 2.
     */
    private int firstFrameStartIndex = 0;

    /**
     * Each entry has the form "code#extra", in the order the errors were added.
     */
    private final List<String> errorCodeAndExtraList = new ArrayList<>();

    public LiveMonitorVideoView(@NonNull Context context) {
        super(context);
    }

    /**
     * 设置外部开始时间
     * @param outStartTime 外部开始时间
     */
    @Override
    public void setOutStartTime(long outStartTime) {
        // Only the first positive value is kept: 1000 followed by 2000 keeps 1000, and zero or
        // negative values are ignored.
        if (outStartTime > 0 && this.outStartTime <= 0) {
            this.outStartTime = outStartTime;
        }
    }

    /**
     * 设置直播地址
     * @param rawRtcUrl rtc 直播地址
     * @param rawFlvUrl flv 直播地址
     */
    public void setRawPlayInfo(String rawRtcUrl, String rawFlvUrl) {
        this.rawRtcUrl = rawRtcUrl;
        this.rawFlvUrl = rawFlvUrl;
    }

    /**
     * 计算播放时长
     */
    private void computePlayTime() {
        // A start at 10000 and a pause at 13500 adds 3500; resetting lastPlayTime means a second
        // pause with no new start adds nothing.
        if (lastPlayTime > 0) {
            totalPlayTime += (System.currentTimeMillis() - lastPlayTime);
            lastPlayTime = 0;
        }
    }

    /**
     * 获取播放节点
     * @return 播放节点
     */
    private String getPlayNodeString() {
        final StringBuilder sb = new StringBuilder();
        for (Integer playEvent : playNodeList) {
            // Nodes 1, 2, 6 and 3 become "1_2_6_3", and an empty list gives an empty string.
            if (sb.length() == 0) {
                sb.append(playEvent);
            } else {
                sb.append("_").append(playEvent);
            }
        }
        return sb.toString();
    }

    /**
     * 上报统计数据
     */
    private void reportUtMonitor() {
        // Guarantees at most one event per instance, even when an error is followed by a release.
        if (hasReported) {
            return;
        }
        hasReported = true;

        final HashMap<String, String> properties = new HashMap<>();
        properties.put("raw_rtc_url", rawRtcUrl);
        properties.put("raw_flv_url", rawFlvUrl);
        // Reports the first live type added, or the literal "null" if none was added.
        properties.put("play_type", defaultLiveType != null ? defaultLiveType.toString() : "null");

        final StringBuilder liveTypeString = new StringBuilder();
        for (DoveLiveType liveType : liveTypeList) {
            if (liveTypeString.length() == 0) {
                liveTypeString.append(liveType);
            } else {
                liveTypeString.append("^").append(liveType);
            }
        }
        properties.put("play_type_list_2", liveTypeString.toString());
        // LIVE maps to "0" and every other scenario maps to "2".
        properties.put("play_scenario", mInitParams.mVideoScenarioType == VideoScenarioType.LIVE ? "0" : "2");
        properties.put("play_time", String.valueOf(totalPlayTime));
        properties.put("error_code", defaultErrorCode);
        properties.put("error_extra", defaultErrorExtra);
        properties.put("warmup", mInitParams.mNeedWarmupLiveStream ? "true" : "false");
        properties.put("warmup_frame", "0");
        // With no recorded errors, the list itself gets "0#0", which matches the "0" defaults for
        // error_code and error_extra.
        if (errorCodeAndExtraList.isEmpty()) {
            errorCodeAndExtraList.add("0#0");
        }
        final StringBuilder playError = new StringBuilder();
        for (String error : errorCodeAndExtraList) {
            if (playError.length() == 0) {
                playError.append(error);
            } else {
                playError.append("^").append(error);
            }
        }
        properties.put("error_code_list_2", playError.toString());
        properties.put("play_nodes", getPlayNodeString());
        properties.put("video_width", String.valueOf(getVideoWidth()));
        properties.put("video_height", String.valueOf(getVideoHeight()));

        properties.put("first_start_time", String.valueOf(firstStartTime));
        properties.put("out_start_time", String.valueOf(outStartTime));
        properties.put("first_frame_time", String.valueOf(firstFrameTime));

        // With outStartTime 1000 and a first frame at 1800 the result is 800; a first frame at or
        // before outStartTime gives 1, and without outStartTime the base is firstStartTime.
        if (firstFrameTime > 0) {
            final long timeToFirstFrame;
            if (outStartTime > 0) {
                timeToFirstFrame = firstFrameTime > outStartTime ? (firstFrameTime - outStartTime) : 1;
            } else {
                timeToFirstFrame = firstFrameTime - firstStartTime;
            }
            properties.put("user_to_first_frame", String.valueOf(timeToFirstFrame));

            // Carries the same value as user_to_first_frame.
            properties.put("first_frame_rendering_time", String.valueOf(timeToFirstFrame));
            properties.put("first_frame_player_index", String.valueOf(firstFramePlayerIndex));
            properties.put("first_frame_start_index", String.valueOf(firstFrameStartIndex));
        } else {
            properties.put("user_to_first_frame", "0");
            properties.put("first_frame_rendering_time", "0");
            properties.put("first_frame_player_index", "0");
            properties.put("first_frame_start_index", "0");
        }

        // 埋点
        DoveVideoViewInitParams initParams = mInitParams;
        properties.put("sub_business_type", VideoTrackUtil.processTrackParams(initParams.mContext, initParams.videoTrackParams));
        properties.put("page_name", VideoTrackUtil.getPageName(getContext()));
        properties.put("video_id", mInitParams.videoTrackParams.getVideoId());
        properties.put("content_id", mInitParams.videoTrackParams.getContentId());
        properties.put("unixTimestamp", String.valueOf(System.currentTimeMillis()));

        final HashMap<String, String> extraInfo = getExtraInfo();
        // Extra entries are merged last, so they overwrite any property with the same key.
        if (extraInfo != null && !extraInfo.isEmpty()) {
            properties.putAll(extraInfo);
        }

        BusinessTrackInterface.getInstance().onCustomEvent("Page_Live", "Page_Live-PlayExperience",
                new TrackMap(properties));
        // Receives the exact map that was sent; it does nothing unless a subclass overrides it.
        logUtMonitorInfo(properties);
    }

    /**
     * Subclass hook for extra report properties; null or empty adds nothing.
     */
    public HashMap<String, String> getExtraInfo() {
        return null;
    }

    public void logUtMonitorInfo(HashMap<String, String> properties) {
    }

    /**
     * Numeric codes recorded into play_nodes, one per lifecycle event.
     */
    public static final class PlayEvent {
        public static final int PLAY_EVENT_INIT = 1;
        public static final int PLAY_EVENT_START = 2;
        public static final int PLAY_EVENT_PAUSE = 3;
        public static final int PLAY_EVENT_STOP = 4;
        public static final int PLAY_EVENT_ERROR = 5;
        public static final int PLAY_EVENT_FIRST_FRAME = 6;
        public static final int PLAY_EVENT_DEGRADE = 7;

        private PlayEvent() {
        }

    }

    /**
     * 添加错误码
     * @param errorCode 错误码
     * @param errorExtra 错误描述
     */
    public void addErrorCodeList(String errorCode, String errorExtra) {
        errorCodeAndExtraList.add(errorCode + "#" + errorExtra);
        // Only the first error sets the defaults; later errors are only appended to the list.
        if (errorCodeAndExtraList.size() == 1) {
            this.defaultErrorCode = errorCode;
            this.defaultErrorExtra = errorExtra;
        }
    }

    /**
     * 添加播放类型
     * @param type 播放类型
     */
    public void addLiveTypeList(DoveLiveType type) {
        liveTypeList.add(type);
        // The first type added becomes play_type, and later types only extend play_type_list_2.
        if (liveTypeList.size() == 1) {
            defaultLiveType = type;
        }
    }

    /**
     * 添加播放节点
     * @param playEvent playEvent
     */
    private void addPlayNode(int playEvent) {
        playNodeList.add(playEvent);
    }

    @Override
    public void monitorInit() {
        addPlayNode(PlayEvent.PLAY_EVENT_INIT);
    }

    @Override
    public void monitorStart() {
        addPlayNode(PlayEvent.PLAY_EVENT_START);
        // Only the first start is recorded; later starts leave it unchanged.
        if (firstStartTime == 0) {
            firstStartTime = System.currentTimeMillis();
        }
        // Opens a new play segment, which computePlayTime closes at the next pause, stop, error or
        // release.
        lastPlayTime = System.currentTimeMillis();
        if (firstFrameTime <= 0) {
            firstFrameStartIndex ++;
        }
    }

    @Override
    public void monitorRenderFirstFrame() {
        // Only the first rendered frame is recorded, so later renders add no node and do not move
        // the timestamp.
        if (firstFrameTime == 0) {
            addPlayNode(PlayEvent.PLAY_EVENT_FIRST_FRAME);
            firstFrameTime = System.currentTimeMillis();
            firstFramePlayerIndex = liveTypeList.size();
        }
    }

    @Override
    public void monitorRelease() {
        // Closes the open segment before reporting so that play_time includes it.
        computePlayTime();
        reportUtMonitor();
    }

    @Override
    public void monitorError(String errorCode, String errorExtra) {
        // The segment is closed and the error node is added before reporting, so both appear in
        // the single event.
        computePlayTime();
        addPlayNode(PlayEvent.PLAY_EVENT_ERROR);
        reportUtMonitor();
    }

    @Override
    public void setVideoResource(DoveVideoInfo doveVideoInfo) {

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
    public void monitorPause() {
        // Closes the current segment so that paused time is not counted as play time.
        computePlayTime();
        addPlayNode(PlayEvent.PLAY_EVENT_PAUSE);
    }

    @Override
    public void monitorStop() {
        computePlayTime();
        addPlayNode(PlayEvent.PLAY_EVENT_STOP);
    }

    @Override
    public void monitorLoadingChanged(boolean isLoading) {
        MonitorEventDispatcher.onLoadingChanged(this, isLoading);
    }

    /**
     * Records a degrade node only; it does not affect play time or the report trigger.
     */
    public void monitorDegrade() {
        addPlayNode(PlayEvent.PLAY_EVENT_DEGRADE);
    }
}

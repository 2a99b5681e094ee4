package com.alibaba.im.common.model.track;

import android.alibaba.track.base.model.IImFullTrack;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;

/**
 * One traced operation of a chat (for example loading messages): the business it belongs to, its
 * name and when it started. The track maps it builds carry these and the time since the start.
 */
public class ImFullTrack implements IImFullTrack {

    private final String mBusinessId;
    private final String mTraceName;
    private final long mStartTime;

    public ImFullTrack(String businessId, String traceName) {
        mBusinessId = businessId;
        mTraceName = traceName;
        mStartTime = SystemClock.elapsedRealtime();
    }

    public String getBusinessId() {
        return mBusinessId;
    }

    public String getTraceName() {
        return mTraceName;
    }

    public long getCostTime() {
        return SystemClock.elapsedRealtime() - mStartTime;
    }

    /**
     * The common values of the trace at node, without a result.
     */
    public TrackMap normalTrackMap(String node) {
        return new TrackMap("businessId", mBusinessId)
                .addMap("traceName", mTraceName)
                .addMap("node", node)
                .addMap("traceCostTime", getCostTime());
    }

    public TrackMap successTrackMap(String node) {
        return normalTrackMap(node).addMap("traceResult", "success");
    }

    public TrackMap errorTrackMap(String node, int errorCode, String errorMsg) {
        return normalTrackMap(node)
                .addMap("traceResult", "error")
                .addMap("traceErrorCode", errorCode)
                .addMap("traceErrorMsg", errorMsg);
    }

    /**
     * A one-line description for the log.
     */
    public String tLogTrackInfo() {
        return "businessId=" + mBusinessId + ",traceName=" + mTraceName + ",traceCostTime=" + getCostTime();
    }
}

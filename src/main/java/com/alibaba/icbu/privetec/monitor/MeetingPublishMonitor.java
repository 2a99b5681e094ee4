/*
 * Detects upload stalls by comparing each cumulative sent-byte sample with the one before it and
 * timing runs where the count does not grow. The threshold is loaded from remote config once, with
 * a 5 s fallback. Each run over the threshold sends a publish error event with the running total,
 * and at meeting end the total is returned beside the meeting length.
 */
package com.alibaba.icbu.privetec.monitor;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

public class MeetingPublishMonitor extends AbsEventMonitor<Long> {

    private static final long DEFAULT_THRESHOLD_MILL = 5 * 1000;

    private long mLastSendBytes;
    private long mThresholdMill;

    @Override
    public long getAbnormalThresholdMill() {
        // Zero means not yet loaded; a configured "0" is stored as zero and so is read again on
        // every call.
        if (mThresholdMill == 0) {
            String publisher = OrangeConfig.getInstance().getConfig("meeting_monitor", "publish", null);
            if (TextUtils.isEmpty(publisher) || !ImUtils.isDigitsOnly(publisher)) {
                mThresholdMill = DEFAULT_THRESHOLD_MILL;
            } else {
                mThresholdMill = Long.parseLong(publisher);
            }
        }
        return mThresholdMill;
    }

    @Override
    public void reportError() {
        LogUtil.d("ICBU-Meeting_Monitor_Publish", "上报一次上行断流情况");
        TrackMap trackMapCommon = TrackUtil.getCommonTrackMap();
        trackMapCommon.addMap("totalDuration", mTotalAbNormalDuration);
        MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Publish_Error", trackMapCommon);
    }

    @Override
    public TrackMap reportInfoWhenMeetingFinish() {
        // A zero launch time means there is no meeting to summarize.
        if (MeetingPresenter.getInstance().mStartLaunchMeetingTime == 0) {
            return null;
        }
        long duration = SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().mStartLaunchMeetingTime;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("publishAbnormalDuration", mTotalAbNormalDuration).addMap("publishMeetingDuration", duration);
        return trackMap;
    }

    @Override
    public boolean isEventNormal(Long aLong) {
        if (mLastSendBytes == 0) {
            return true;
        }
        // Growth counts as normal: 100 then 250 is normal, while 100 then 100 is not. Until a
        // nonzero sample has been stored, every sample is normal.
        return aLong > mLastSendBytes;
    }

    @Override
    public void onEvent(Long aLong) {
        super.onEvent(aLong);
        // Stored after the super call so that isEventNormal compares against the previous sample,
        // not the current one.
        mLastSendBytes = aLong;
    }
}

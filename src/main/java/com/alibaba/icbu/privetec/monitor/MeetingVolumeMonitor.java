/*
 * Flags stretches where the reported volume stays at or below zero, timing them through the base
 * class and reporting each run longer than the threshold. The threshold is read once from remote
 * config, falling back to 20 s when it is absent or not all digits. The meeting-end summary gives
 * the total silent time beside the meeting length.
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

public class MeetingVolumeMonitor extends AbsEventMonitor<Integer>{

    private static final long DEFAULT_THRESHOLD_MILL = 20 * 1000;

    private long mThresholdMill;

    @Override
    public long getAbnormalThresholdMill() {
        if (mThresholdMill == 0) {
            String volume = OrangeConfig.getInstance().getConfig("meeting_monitor", "volume", null);
            // Empty or non-digit values fall back to 20000 ms; a configured zero keeps the value
            // unloaded.
            if (TextUtils.isEmpty(volume) || !ImUtils.isDigitsOnly(volume)) {
                mThresholdMill = DEFAULT_THRESHOLD_MILL;
            } else {
                mThresholdMill = Long.parseLong(volume);
            }
        }
        return mThresholdMill;
    }

    @Override
    public void reportError() {
        LogUtil.d("ICBU-Meeting_Monitor_Volume", "上报一次音量异常");
        TrackMap trackMapCommon = TrackUtil.getCommonTrackMap();
        trackMapCommon.addMap("totalDuration", mTotalAbNormalDuration);
        MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Volume_Error", trackMapCommon);
    }

    @Override
    public TrackMap reportInfoWhenMeetingFinish() {
        if (MeetingPresenter.getInstance().mStartLaunchMeetingTime == 0) {
            return null;
        }
        // Meeting length is elapsedRealtime minus the presenter's launch time, read from the
        // shared singleton.
        long duration = SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().mStartLaunchMeetingTime;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("volumeAbnormalDuration", mTotalAbNormalDuration).addMap("volumeMeetingDuration", duration);
        return trackMap;
    }

    @Override
    public boolean isEventNormal(Integer integer) {
        // Any positive level is normal; 0 and negative values count toward the silent run.
        return  integer > 0;
    }

    @Override
    public void onEvent(Integer integer) {
        // This only delegates; unlike the byte monitors, there is no previous sample to store.
        super.onEvent(integer);
    }
}

/*
 * Keeps the latest remote audio freeze statistics from the RTC engine and reports them once, when
 * the meeting finishes. Each onEvent overwrites both totals with the newest RemoteAudioStats, so
 * the report carries only the last event's values. Every event counts as normal, and reportError
 * does nothing.
 */
package com.alibaba.icbu.cloudmeeting.monitor;

import android.alibaba.track.base.model.TrackMap;

import io.agora.rtc2.IRtcEngineEventHandler;
import com.alibaba.icbu.privetec.monitor.AbsEventMonitor;

public class MeetingFrozenMonitor extends AbsEventMonitor<IRtcEngineEventHandler.RemoteAudioStats> {

    private long mFrozenDuration;
    private int mFrozenRate;

    @Override
    public boolean isEventNormal(IRtcEngineEventHandler.RemoteAudioStats rtcStats) {
        return true;
    }

    @Override
    public void reportError() {
    }

    @Override
    public TrackMap reportInfoWhenMeetingFinish() {
        TrackMap out = new TrackMap();
        out.addMap("audioFrozenDuration", mFrozenDuration)
                .addMap("audioFrozenRate", mFrozenRate);
        return out;
    }

    @Override
    public void onEvent(IRtcEngineEventHandler.RemoteAudioStats event) {
        mFrozenDuration = event.totalFrozenTime;
        mFrozenRate = event.frozenRate;
    }

    @Override
    public long getAbnormalThresholdMill() {
        // Long.MAX_VALUE puts the abnormal threshold beyond any realistic millisecond duration.
        return Long.MAX_VALUE;
    }
}

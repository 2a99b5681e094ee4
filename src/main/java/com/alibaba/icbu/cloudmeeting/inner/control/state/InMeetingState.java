package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;

import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * Both sides are in the meeting and hear each other. The state counts the meeting's time from the
 * moment it is entered.
 */
public class InMeetingState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_InMeetingState";

    /**
     * 0 until the state is entered.
     */
    private long mStartTime;

    @Override
    public void onStateStart(MeetingPresenter presenter) {
        super.onStateStart(presenter);
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void doAction(MeetingPresenter presenter) {
        TrackMap trackMap = new TrackMap(getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        trackMap.addMap("timeCost", String.valueOf(mStartTime - presenter.mStartLaunchMeetingTime));
        TrackUtil.sendCustomEvent("2021MC_Call_In_Meeting", trackMap);
        LogUtil.logUt(TAG, "in meeting");
    }

    /**
     * Seconds since the meeting began; 0 before it began.
     */
    public long getTickTime() {
        if (mStartTime == 0) {
            return 0;
        }
        return (SystemClock.elapsedRealtime() - mStartTime) / 1000;
    }
}

package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.alibaba.track.base.model.TrackMap;

import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;

/**
 * The last state of every call: stops the ring, tells the trade side that the meeting is over and
 * ends the flow, which releases the engine and the presenter.
 */
public class EndState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_EndState";

    @Override
    public boolean isFlowEnd() {
        return true;
    }

    @Override
    public void doAction(MeetingPresenter presenter) {
        RingPlayer.getInstance().stopRing();
        RunningMeetingParam runningMeetingParam = presenter.getCurRunningMeetingInfo();
        if (runningMeetingParam != null) {
            MessageChannelManager.getInstance(runningMeetingParam.getSelfAliId()).notifyMeetingEnd(runningMeetingParam.meetingCode);
        }
        TrackMap trackMap = new TrackMap(getTrackBaseData(runningMeetingParam));
        trackMap.addMap("meetingTime", String.valueOf(presenter.getMeetingGoingTime()));
        TrackUtil.sendCustomEvent("2021MC_Call_End", trackMap);
        LogUtil.logUt(TAG, "meeting end");
        presenter.endFlow();
    }
}

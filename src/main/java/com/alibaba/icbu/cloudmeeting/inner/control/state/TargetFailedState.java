package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * The other side failed: it sent ERROR or no stream of it arrived. The pages show the failure and then end the call (state 15).
 */
public class TargetFailedState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_TargetFailedState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        RingPlayer.getInstance().stopRing();
        TrackUtil.sendCustomEvent("2021MC_Call_Target_Failed", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "target failed");
    }
}

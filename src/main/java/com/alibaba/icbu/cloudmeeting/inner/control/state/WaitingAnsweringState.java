package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * The callee's page rings: the channel is joined early (state 13) while the user decides.
 */
public class WaitingAnsweringState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_WaitingAnsweringState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        TrackUtil.sendCustomEvent("2021MC_Call_Waiting_Answer", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "waiting answer");
        enterState(13, presenter);
    }
}

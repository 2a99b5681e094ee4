package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * This side could not join the channel or publish its stream: ERROR goes to the other side and the flow ends at once. The pages close themselves after showing the failure.
 */
public class JoinFailedState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_JoinFailedState";

    @Override
    public boolean isFlowEnd() {
        return true;
    }

    @Override
    public void doAction(MeetingPresenter presenter) {
        sendSignal(presenter, AliYunMeetingEventEnum.ERROR);
        TrackUtil.sendCustomEvent("2021MC_Call_Join_Failed", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "join failed");
        presenter.endFlow();
    }
}

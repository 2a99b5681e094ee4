package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * The call came over an engine this side does not run: ACTIVE_END tells the caller, and the call ends.
 */
public class TargetNotSupportRtcState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_TargetNotSupportRtcState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        sendSignal(presenter, AliYunMeetingEventEnum.ACTIVE_END);
        TrackUtil.sendCustomEvent("2021MC_Call_Target_Not_Support_Rtc", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "call not support rtc");
        enterState(15, presenter);
    }
}

package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * The callee declines the call: DECLINED goes to the server and the caller, then the call ends.
 */
public class SelfDeclineState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_SelfDeclineState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        sendSignal(presenter, AliYunMeetingEventEnum.DECLINED);
        TrackUtil.sendCustomEvent("2021MC_Call_Self_Decline", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "self decline");
        enterState(15, presenter);
    }
}

package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * The caller cancels the call before it is answered: CANCELLED goes to the server and the target, then the call ends.
 */
public class SelfCancelState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_SelfCancelState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        sendSignal(presenter, AliYunMeetingEventEnum.CANCELLED);
        TrackUtil.sendCustomEvent("2021MC_Call_Self_Cancel", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "self cancel");
        enterState(15, presenter);
    }
}

/*
 * Sends the timeout signal, records a tracking event and passes the call on to state 15.
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * Nobody answered the call in time: the caller sends TIMEOUT_THREE_MINUTE and the call ends.
 */
public class TimeoutState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_TimeoutState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        // The signal goes out before state 15 is entered, in the same order as the other states
        // that end a call.
        sendSignal(presenter, AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE);
        TrackUtil.sendCustomEvent("2021MC_Call_Timeout", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "call timeout");
        enterState(15, presenter);
    }
}

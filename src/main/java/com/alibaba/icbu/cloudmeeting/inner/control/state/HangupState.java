package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * One side hung up: HAND_UP goes to the server and the other side, the channel is left and the call ends.
 */
public class HangupState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_HangupState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        sendSignal(presenter, AliYunMeetingEventEnum.HAND_UP);
        IcbuMeetingManager.getIcbuMeetingManager().leave();
        TrackUtil.sendCustomEvent("2021MC_Call_Hangup", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "hang up");
        enterState(15, presenter);
    }
}

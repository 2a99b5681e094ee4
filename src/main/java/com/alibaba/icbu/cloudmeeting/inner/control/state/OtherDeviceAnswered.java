/*
 * Records that the call was answered on another device and passes this device's call on to state
 * 15.
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * The callee answered the call on another device: this device leaves the call.
 */
public class OtherDeviceAnswered extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_OtherDeviceAnswered";

    @Override
    public void doAction(MeetingPresenter presenter) {
        TrackUtil.sendCustomEvent("2021MC_Call_Other_Device_Answered", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "answered at other device");
        // Unlike the decline and hang-up states, no signal is sent before state 15.
        enterState(15, presenter);
    }
}

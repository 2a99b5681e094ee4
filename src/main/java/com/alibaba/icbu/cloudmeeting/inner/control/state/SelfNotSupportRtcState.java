package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * The other side answered with an engine this side does not run: the pages show the failure and the flow ends without closing them.
 */
public class SelfNotSupportRtcState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_SelfNotSupportRtcState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        RingPlayer.getInstance().stopRing();
        TrackUtil.sendCustomEvent("2021MC_Call_Self_Not_Support_Rtc", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "self not support rtc");
        presenter.endFlow();
    }
}

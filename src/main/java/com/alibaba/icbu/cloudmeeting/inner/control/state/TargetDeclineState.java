/*
 * Shows the declined notice, records a tracking event and passes the call on to state 15.
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.alibaba.support.util.ToastUtil;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * The caller's target declined the call: tells the user and ends the call.
 */
public class TargetDeclineState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_TargetDeclineState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        // The long toast uses the application context from SourcingBase, so it needs no page of
        // its own.
        ToastUtil.showToastLong(SourcingBase.getInstance().getApplicationContext(), R.string.asc_aliyunmeeting_status_declined);
        TrackUtil.sendCustomEvent("2021MC_Call_Target_Declined", getTrackBaseData(presenter.getCurRunningMeetingInfo()));
        LogUtil.logUt(TAG, "target declined");
        // Entered only after the toast and tracking, so the notice is shown before state 15 runs.
        enterState(15, presenter);
    }
}

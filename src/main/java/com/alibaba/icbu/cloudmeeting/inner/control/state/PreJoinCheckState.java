package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * Joins the meeting (state 7) once the channel is joined early and the call is answered: the caller got SUCCESS_JOINED or the callee sent it. Until both hold, the state waits to be entered again.
 */
public class PreJoinCheckState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_PreJoinCheckState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        boolean answered = presenter.isReceiveSuccessJoin() || presenter.isHasSendSuccessJoin();
        LogUtil.d(TAG, "prejoin:" + presenter.isPrejoinSuccess() + " answered:" + answered);
        if (presenter.isPrejoinSuccess() && answered) {
            enterState(7, presenter);
        }
    }
}

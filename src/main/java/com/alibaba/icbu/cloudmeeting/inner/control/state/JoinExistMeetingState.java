package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

/**
 * The callee's page is opened again on a call it already answered: the answer stands, and the meeting is joined, through the early join (state 13) when the channel is not joined yet.
 */
public class JoinExistMeetingState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_JoinExistMeetingState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        presenter.setSelfClickAnswer(true);
        LogUtil.logUt(TAG, "join exist meeting");
        enterState(presenter.isPrejoinSuccess() ? 12 : 13, presenter);
    }
}

package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import android.text.TextUtils;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

/**
 * Decides how the flow goes on once the user has pressed start or answer: a caller without a
 * meeting code still has to create the meeting (STATE_START); everyone else enters it
 * (STATE_IN_MEETING). Before the press the flow waits here.
 */
public class MMCheckState extends AbstractMultiMeetingState {
    private static final String TAG = "ICBU-Meeting_MMCheckState";

    @Override
    public void doAction(MultiMeetingPresenter presenter) {
        MultiMeetingConfig config = presenter.getMultiMeetingConfig();
        if (config == null || isFlowEnd()) {
            return;
        }
        if (!presenter.isAnswerClicked) {
            LogUtil.d(TAG, "waiting for the user");
            return;
        }
        if (config.isCaller && TextUtils.isEmpty(config.meetingCode)) {
            presenter.enterState(STATE_START, "MMCheckState");
        } else {
            presenter.enterState(STATE_IN_MEETING, "MMCheckState");
        }
    }
}

package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

/**
 * The user was invited to a meeting: its detail is loaded next (STATE_PREPARE), which then moves
 * on to the check.
 */
public class AnswerMMState extends AbstractMultiMeetingState {

    @Override
    public void doAction(MultiMeetingPresenter presenter) {
        if (presenter.getMultiMeetingConfig() == null || isFlowEnd()) {
            return;
        }
        presenter.enterState(STATE_PREPARE, "AnswerMMState");
    }
}

package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingUtils;

/**
 * The invited user declined: the server is told, and the shared presenter is let go.
 */
public class MMDeclineStatus extends AbstractMultiMeetingState {

    @Override
    public void doAction(MultiMeetingPresenter presenter) {
        MultiMeetingConfig config = presenter.getMultiMeetingConfig();
        if (config != null) {
            MultiMeetingUtils.reportEvent(config.selfAliId, config.meetingCode, "decline");
        }
        markEnd();
        onFlowEnd(presenter);
        presenter.destroy();
    }
}

package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

/**
 * The flow is over (closed, cancelled or the meeting ended): the shared presenter is let go.
 */
public class MMEndState extends AbstractMultiMeetingState {
    private static final String TAG = "ICBU-Meeting_MMEndState";

    @Override
    public void doAction(MultiMeetingPresenter presenter) {
        LogUtil.d(TAG, "flow ends");
        markEnd();
        onFlowEnd(presenter);
        presenter.destroy();
    }
}

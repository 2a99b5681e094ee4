package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

/**
 * A request of the flow failed: the pages show the error (they listen for this state) and the
 * shared presenter is let go.
 */
public class MMErrorState extends AbstractMultiMeetingState {
    private static final String TAG = "ICBU-Meeting_MMErrorState";

    @Override
    public void doAction(MultiMeetingPresenter presenter) {
        LogUtil.d(TAG, "flow ends");
        markEnd();
        onFlowEnd(presenter);
        presenter.destroy();
    }
}

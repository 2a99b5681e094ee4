package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

/**
 * The meeting from an outside link has already ended: the pages say so and the shared presenter
 * is let go.
 */
public class MMExpireState extends AbstractMultiMeetingState {
    private static final String TAG = "ICBU-Meeting_MMExpireState";

    @Override
    public void doAction(MultiMeetingPresenter presenter) {
        LogUtil.d(TAG, "flow ends");
        markEnd();
        onFlowEnd(presenter);
        presenter.destroy();
    }
}

/*
 * Tracking sticker that LifeCycleRegistry registers for non-fragment hosts; both callbacks only
 * run AbsSticker's null-host check.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.lifecycle;

public class TrackSticker extends AbsSticker {

    private long mStartTime;

    private long mInPageStartTime;

    private long mEnterTime;

    @Override
    public void onActivityLifeCycle(int activityLifeCycle) {
        super.onActivityLifeCycle(activityLifeCycle);
    }

    @Override
    public void onFragmentLifeCycle(int fragmentLifeCycle) {
        super.onFragmentLifeCycle(fragmentLifeCycle);
    }
}

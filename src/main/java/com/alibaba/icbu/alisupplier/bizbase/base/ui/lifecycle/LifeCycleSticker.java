package com.alibaba.icbu.alisupplier.bizbase.base.ui.lifecycle;

/**
 * 生命周期管理接口, 用于生命周期的管理与逻辑自定义.
 *
 */
public interface LifeCycleSticker {

    /**
     * @param activityLifeCycle {@link LifeCycle.ACTIVITY}
     */
    void onActivityLifeCycle(@LifeCycle.ACTIVITY int activityLifeCycle);

    /**
     * @param fragmentLifeCycle {@link LifeCycle.FRAGMENT}
     */
    void onFragmentLifeCycle(@LifeCycle.FRAGMENT int fragmentLifeCycle);
}

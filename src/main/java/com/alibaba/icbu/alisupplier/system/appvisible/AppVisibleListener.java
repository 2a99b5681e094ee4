package com.alibaba.icbu.alisupplier.system.appvisible;

/**
 * 定义当前整个App(所有Activity)的可见状态切换,
 * 包括两个状态可见、不可见(此处指从后台状态切回来,指触发了onPause事件后过了一段时间回调)
 */

public interface AppVisibleListener {

    /**
     * 状态切换回调
     * @param visible true: 后台切回前台 / false: 前台切后台
     */
    void onVisibleChanged(boolean visible);
}

/*
 * Callbacks the presenter uses to push plugin lists, hot zone times, refresh requests and toast
 * messages to the workbench screen.
 */
package com.alibaba.icbu.app.seller.activity.bm;

import com.alibaba.icbu.app.seller.sdk.pojo.BMPluginBean;
import com.alibaba.icbu.app.seller.sdk.pojo.HotZoneTime;

import java.util.List;

public interface IBMView {
    /**
     * 绑定MainPlugin
     *
     * @param list
     */
    void onBindMainPlugin(List<BMPluginBean> list);

    /**
     * 绑定ToolPlugin
     *
     * @param list
     */
    void onBindToolPlugin(List<BMPluginBean> list);

    /**
     * 绑定SysPlugin
     *
     * @param list
     */
    void onBindSysPlugin(List<BMPluginBean> list);

    /**
     * 通知刷新
     */
    void onCompileRefresh();

    void onHotTimeZone(List<HotZoneTime> zone);

    /**
     * Takes a string resource id; the String overload below shows server text as is.
     */
    void onShowToast(int msg);

    void onShowToast(String msg);
}

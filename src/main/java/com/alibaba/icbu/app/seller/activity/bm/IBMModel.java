/*
 * Source and store for the workbench plugin lists: loaders for the locally kept lists and setters
 * for the main and tool lists fetched online.
 */
package com.alibaba.icbu.app.seller.activity.bm;

import com.alibaba.icbu.app.seller.sdk.pojo.BMPluginBean;

import java.util.List;

public interface IBMModel {
    /**
     * 加载本地的MainPlugin
     */
    List<BMPluginBean> loadlocalMainPlugins();

    /**
     * 加载本地的ToolPlugin
     */
    List<BMPluginBean> loadLocalToolPlugins();

    /**
     * 加载本地的SysPlugin
     */
    List<BMPluginBean> loadLocalSysPlugins();

    void setMainPlugins(List<BMPluginBean> mainPlugin);

    void setToolPlugins(List<BMPluginBean> toolPlugin);
}

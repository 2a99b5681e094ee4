package com.alibaba.icbu.alisupplier.api.workbentch;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

import java.util.List;

/**
 * What the workbench bundle offers other modules: plugin visibility and filtering, and refreshing
 * the custom home and the visible domains of an account.
 */
public interface IWorkBenchService extends IService {

    void submitModifyPluginVisible(long userId, int pluginId, boolean visible);

    void filterPlugins(long userId, List pluginInfos, boolean isDetail);

    void refreshCustomHome(long userId, boolean init);

    void refreshVisibleDomains(long userId);
}

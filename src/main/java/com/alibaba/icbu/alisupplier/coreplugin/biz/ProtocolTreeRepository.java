/*
 * Reads the locally stored platform home plugins for an account, using PluginRepository's shown,
 * non-chat plugin query sorted ascending by SORT_INDEX.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;

import java.util.List;

public class ProtocolTreeRepository {

    public List<MultiPlugin> getLocalPlatformHomePlugins(IAccount account) {
        PluginRepository pluginRepository = PluginRepository.getInstance();
        return pluginRepository.queryMultiPluginsWithoutWW(account.getUserId(), "SORT_INDEX ASC");
    }

}

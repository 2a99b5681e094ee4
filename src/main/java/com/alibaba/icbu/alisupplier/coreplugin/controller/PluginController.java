/*
 * Runs plugin rating and plugin search by display name on ThreadManager worker threads. A search
 * loads the user's plugins and lets the workbench service filter them when it is registered. It
 * then keeps the plugins whose show name contains the keyword, tags each with its protocol tree
 * id, and posts the list in a SearchPluginEvent.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import com.alibaba.icbu.alisupplier.api.workbentch.IWorkBenchService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginBizManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class PluginController {
    public void evaluatePlugin(final long userId, final long pluginId, final String topic,
            final int scoreType) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The result of evaluatePlugin is not used, and no event is posted.
                PluginBizManager.evaluatePlugin(userId, pluginId, topic, scoreType);
            }
        };

        ThreadManager.getInstance().submit(task, "h5", false);
    }

    private List<MultiPlugin> queryPluginByKey(long userId, String displayName) {
        PluginPackageManager mgr = PluginPackageManager.getInstance();
        List<MultiPlugin> plugins = mgr.loadPlugins(userId, false, null);
        IWorkBenchService wbService =
                ServiceManager.getInstance().getService(IWorkBenchService.class);
        if (wbService != null) {
            // The loaded list is passed to filterPlugins and used afterwards as is, so only
            // changes made to that list take effect.
            wbService.filterPlugins(userId, plugins, false);
        }

        // Stays null when no plugins were loaded; an empty list means plugins exist but none
        // matched the name.
        List<MultiPlugin> ret = null;
        if (plugins != null && plugins.size() > 0) {
            ret = new ArrayList<MultiPlugin>();

            List<ProtocolTree> trees = PluginRepository.getInstance().getProtocolTree(userId, false);
            for (MultiPlugin plugin : plugins) {
                if (StringUtils.contains(plugin.getShowName(), displayName)) {
                    // When several trees contain the plugin, the last matching tree sets the id.
                    for (ProtocolTree tree : trees) {
                        if (tree.containsPlugin(plugin.getPluginId())) {
                            plugin.setProtocolTreeId(tree.getProtocolTreeId().intValue());
                        }
                    }
                    ret.add(plugin);
                }
            }
        }

        return ret;
    }


    /**
     * 按名称包含的标志查询
     * 
     * @param user
     * @param displayName
     */
    public void submitQueryPluginTask(final long user, final String displayName) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<MultiPlugin> plugins = queryPluginByKey(user, displayName);

                // The keyword is sent back so listeners can match results to their query; the
                // plugin list may be null.
                SearchPluginEvent event = new SearchPluginEvent();
                event.setKeyword(displayName);
                event.setObj(plugins);

                MsgBus.postMsg(event);
            }
        };

        ThreadManager.getInstance().submit(task, "query_plugin", true);
    }

    /**
     * Carries the search keyword; the matching plugins are stored through setObj.
     */
    public class SearchPluginEvent extends MsgRoot {
        public String keyword;


        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}

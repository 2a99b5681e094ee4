// Stand-in for the analytics SDK's plugin registry: hands each hit to the plugins that want its
// event id and adds the fields they give back.
package com.ut.mini.module.plugin;

import com.alibaba.analytics.core.model.LogField;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTPluginMgr {

    private static final UTPluginMgr INSTANCE = new UTPluginMgr();

    private final List<UTPlugin> plugins = new CopyOnWriteArrayList<>();

    public static UTPluginMgr getInstance() {
        return INSTANCE;
    }

    public void registerPlugin(UTPlugin plugin) {
        if (plugin != null && !plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }

    /** Lets the plugins add their fields to the hit. */
    public void dispatch(Map<String, String> logMap) {
        int eventId;
        try {
            eventId = Integer.parseInt(logMap.get(LogField.EVENTID.toString()));
        } catch (NumberFormatException e) {
            return;
        }
        for (UTPlugin plugin : plugins) {
            if (!wants(plugin.getAttentionEventIds(), eventId)) {
                continue;
            }
            Map<String, String> added = plugin.onEventDispatch(logMap.get(LogField.PAGE.toString()), eventId,
                    logMap.get(LogField.ARG1.toString()), logMap.get(LogField.ARG2.toString()),
                    logMap.get(LogField.ARG3.toString()), logMap);
            if (added != null && added != logMap) {
                logMap.putAll(added);
            }
        }
    }

    private static boolean wants(int[] eventIds, int eventId) {
        if (eventIds == null) {
            return false;
        }
        for (int id : eventIds) {
            if (id == eventId || id == -1) {
                return true;
            }
        }
        return false;
    }
}

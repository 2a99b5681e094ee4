// Stand-in for the analytics SDK's plugin: sees the hits of the event ids it names and may add
// fields to them (see UTPluginMgr).
package com.ut.mini.module.plugin;

import java.util.Map;

public abstract class UTPlugin {

    public String getPluginName() {
        return getClass().getSimpleName();
    }

    /** The event ids this plugin wants; -1 stands for every event. */
    public int[] getAttentionEventIds() {
        return null;
    }

    /** @return fields to add to the hit, or null */
    public Map<String, String> onEventDispatch(String pageName, int eventId, String arg1, String arg2, String arg3) {
        return null;
    }

    /** @return fields to add to the hit, or null */
    public Map<String, String> onEventDispatch(String pageName, int eventId, String arg1, String arg2, String arg3,
            Map<String, String> logMap) {
        return onEventDispatch(pageName, eventId, arg1, arg2, arg3);
    }
}

/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.trigger): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.trigger;

import com.alibaba.poplayer.info.popcount.PopCountManager;

public class CommonConfigRule {

    /**
     * Returns why the config is fatigued (it has been shown its allowed number of times), or null when it may
     * still be shown.
     */
    public static String checkBasicFatigue(BaseConfigItem item) {
        if (item == null) {
            return "no config";
        }
        if (item.times > 0 && PopCountManager.instance().getPopCountsFor(item.uuid) >= item.times) {
            return "times";
        }
        return null;
    }
}

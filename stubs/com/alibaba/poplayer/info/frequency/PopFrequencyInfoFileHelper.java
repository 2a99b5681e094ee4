/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.info.frequency): a plain replacement that lets the
 * program's code run; written from what its callers use. The last show time of each config is kept in memory.
 */
package com.alibaba.poplayer.info.frequency;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.HashMap;
import java.util.Map;

public class PopFrequencyInfoFileHelper {
    private static final PopFrequencyInfoFileHelper INSTANCE = new PopFrequencyInfoFileHelper();
    private final Map<String, Long> lastShown = new HashMap<>();

    public static PopFrequencyInfoFileHelper instance() {
        return INSTANCE;
    }

    public synchronized void updateConfigFrequencyInfo(BaseConfigItem item) {
        if (item == null || item.uuid == null) {
            return;
        }
        lastShown.put(item.uuid, System.currentTimeMillis());
    }
}

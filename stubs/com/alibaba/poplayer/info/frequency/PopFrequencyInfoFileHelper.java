/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.info.frequency): a plain replacement that lets the
 * program's code run; written from what its callers use. The shows of each config, by frequency period,
 * are kept in memory.
 */
package com.alibaba.poplayer.info.frequency;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.HashMap;
import java.util.Map;

public class PopFrequencyInfoFileHelper {
    private static final PopFrequencyInfoFileHelper INSTANCE = new PopFrequencyInfoFileHelper();
    private final Map<String, FrequencyInfo> infos = new HashMap<>();

    public static PopFrequencyInfoFileHelper instance() {
        return INSTANCE;
    }

    /** Counts one show of the config in its current period. */
    public synchronized void updateConfigFrequencyInfo(BaseConfigItem item) {
        if (item == null || item.uuid == null) {
            return;
        }
        FrequencyInfo info = infos.get(item.uuid);
        if (info == null) {
            info = new FrequencyInfo();
            infos.put(item.uuid, info);
        }
        Integer count = info.popInfoMap.get(info.curFIndex);
        info.popInfoMap.put(info.curFIndex, count == null ? 1 : count + 1);
        info.lastPopTime = System.currentTimeMillis();
    }

    /** The shows of the config, or null when it never showed. */
    public synchronized FrequencyInfo getFrequencyInfo(BaseConfigItem item) {
        if (item == null || item.uuid == null) {
            return null;
        }
        return infos.get(item.uuid);
    }

    public static class FrequencyInfo {
        /** The current frequency period. */
        public int curFIndex;
        /** Shows per period. */
        public final Map<Integer, Integer> popInfoMap = new HashMap<>();
        public long lastPopTime;
    }
}

/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.trigger.page.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use. The page configs now in force, by uuid and by index id.
 */
package com.alibaba.poplayer.trigger.page.adapter;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageConfigInfoManager {
    private static final PageConfigInfoManager INSTANCE = new PageConfigInfoManager();

    private final Map<String, BaseConfigItem> allCurConfigMap = new ConcurrentHashMap<>();
    private final Map<String, BaseConfigItem> allCurConfigMapWithIndexId = new ConcurrentHashMap<>();

    public static PageConfigInfoManager instance() {
        return INSTANCE;
    }

    public Map<String, BaseConfigItem> getAllCurConfigMap() {
        return allCurConfigMap;
    }

    public Map<String, BaseConfigItem> getAllCurConfigMapWithIndexId() {
        return allCurConfigMapWithIndexId;
    }
}

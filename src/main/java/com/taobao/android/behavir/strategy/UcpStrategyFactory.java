/*
 * Registry of the two strategy pairs, built once in a static block and looked up by business name.
 */
package com.taobao.android.behavir.strategy;

import java.util.HashMap;
import java.util.Map;

public class UcpStrategyFactory {
    private static final String BIZ_MANAGEMENT = "BizManagement";
    private static final String SELF = "SelfManagement";
    /**
     * A plain HashMap filled at class init and only read afterwards. getStrategy returns null for
     * names other than "BizManagement" and "SelfManagement", and every call returns the same
     * shared instances.
     */
    private static final Map<String, UcpStrategy> sUcpStrategyHashMap = new HashMap<>();

    static {
        sUcpStrategyHashMap.put(BIZ_MANAGEMENT, new UcpStrategy(new BizManagementRunnableStrategy(), new BizManagementGetInputStrategy()));
        sUcpStrategyHashMap.put(SELF, new UcpStrategy(new SelfManagementRunnableStrategy(), new SelfManagementGetInputStrategy()));
    }

    public static UcpStrategy getStrategy(String bizName) {
        return sUcpStrategyHashMap.get(bizName);
    }
}

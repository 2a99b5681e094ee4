package com.alibaba.intl.android.mtop;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gateway (mtop) API names that stand for older open-API (ocean) interfaces, by the ocean
 * interface name. An interface with no entry has no gateway name here; callers then build one.
 */
public class MtopOceanMapping {

    private static final Map<String, String> sMapping = new ConcurrentHashMap<>();

    /**
     * Records that the ocean interface is served by the gateway API.
     */
    public static void putMapping(String oceanApiName, String mtopApiName) {
        if (!TextUtils.isEmpty(oceanApiName) && !TextUtils.isEmpty(mtopApiName)) {
            sMapping.put(oceanApiName, mtopApiName);
        }
    }

    /**
     * The gateway API name for the ocean interface; null when none is recorded.
     */
    public static String getMtopApiNameByOceanApiName(String oceanApiName) {
        return TextUtils.isEmpty(oceanApiName) ? null : sMapping.get(oceanApiName);
    }
}

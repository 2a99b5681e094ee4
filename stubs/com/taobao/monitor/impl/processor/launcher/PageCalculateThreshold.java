// Stand-in for the APM SDK's page thresholds: the share of a page that must be drawn for it to count
// as visible, per page (and optional fragment).
package com.taobao.monitor.impl.processor.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageCalculateThreshold {

    private static final Map<String, Float> PERCENTS = new ConcurrentHashMap<>();

    public static void setPageVisiblePercent(String pageName, String fragmentName, float percent) {
        PERCENTS.put(fragmentName == null ? pageName : pageName + "/" + fragmentName, percent);
    }
}

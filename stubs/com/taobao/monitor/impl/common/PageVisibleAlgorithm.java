// Stand-in for the APM SDK's page-visible algorithms (how much of a page counts as drawn).
package com.taobao.monitor.impl.common;

public enum PageVisibleAlgorithm {
    SHADOW,
    SPECIFIC_VIEW_AREA,
    CANVAS
}

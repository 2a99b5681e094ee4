/*
 * Holds the page name and id that the home screen reports to analytics.
 */
package com.alibaba.onetouch.home;

public interface AnalyticsPageInfoConstants {
    String _PAGE_ONE_TOUCH_HOME = "OneTouchHome";
    String _PAGE_ONE_TOUCH_HOME_ID = "T01";
}

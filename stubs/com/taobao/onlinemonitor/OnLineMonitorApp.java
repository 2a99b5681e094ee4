// Stand-in for the online monitor's app settings: the suffix added to page names.
package com.taobao.onlinemonitor;

public class OnLineMonitorApp {

    static volatile String pageSuffix;

    public static void setPageSuffix(String suffix) {
        pageSuffix = suffix;
    }
}
